package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): an advertiser found while discovering. */
public abstract class EndpointDiscoveryCallback {

    public abstract void onEndpointFound(String endpointId, DiscoveredEndpointInfo info);
}
