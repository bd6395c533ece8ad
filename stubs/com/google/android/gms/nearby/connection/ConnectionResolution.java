package com.google.android.gms.nearby.connection;

import com.google.android.gms.common.api.Status;

/** Stand-in (see ConnectionsClient): how a connection request ended. */
public class ConnectionResolution {

    private final Status status;

    ConnectionResolution(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
