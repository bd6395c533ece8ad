package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): the other side of a connection being made. */
public class ConnectionInfo {

    private final String endpointName;

    ConnectionInfo(String endpointName) {
        this.endpointName = endpointName;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
