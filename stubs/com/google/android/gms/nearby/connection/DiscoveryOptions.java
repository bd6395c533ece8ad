package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): options of discovery. */
public class DiscoveryOptions {

    public DiscoveryOptions(Strategy strategy) {
    }
}
