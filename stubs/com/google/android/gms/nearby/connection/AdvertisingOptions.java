package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): options of advertising. */
public class AdvertisingOptions {

    public AdvertisingOptions(Strategy strategy) {
    }
}
