package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): the medium connects every endpoint to every other. */
public final class Strategy {

    public static final Strategy P2P_CLUSTER = new Strategy();

    private Strategy() {
    }
}
