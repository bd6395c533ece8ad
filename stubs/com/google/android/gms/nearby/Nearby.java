package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;

/**
 * Stand-in for Google Nearby Connections, a device radio that can't be had here: each client is an
 * endpoint on one medium inside this process (see ConnectionsClient).
 */
public final class Nearby {

    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient();
    }
}
