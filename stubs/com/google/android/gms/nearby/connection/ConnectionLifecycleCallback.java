package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): the course of one connection. */
public abstract class ConnectionLifecycleCallback {

    public abstract void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo);

    public abstract void onConnectionResult(String endpointId, ConnectionResolution result);

    public abstract void onDisconnected(String endpointId);
}
