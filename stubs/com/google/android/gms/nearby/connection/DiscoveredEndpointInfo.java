package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): an advertiser that discovery found. */
public class DiscoveredEndpointInfo {

    private final String endpointName;

    DiscoveredEndpointInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
