package com.google.android.gms.nearby.connection;

/** Stand-in (see ConnectionsClient): the bytes sent between endpoints. */
public class Payload {

    /**
     * Only byte payloads here, no files or streams.
     */
    public @interface Type {
        int BYTES = 1;
    }

    private final byte[] bytes;

    private Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(bytes);
    }

    public byte[] asBytes() {
        return bytes;
    }

    public int getType() {
        return Type.BYTES;
    }
}
