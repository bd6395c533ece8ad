package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): a payload from a connected endpoint. */
public abstract class PayloadCallback {

    public abstract void onPayloadReceived(String endpointId, Payload payload);
}
