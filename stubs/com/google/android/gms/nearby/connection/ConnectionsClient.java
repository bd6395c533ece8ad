package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Nearby Connections' client (see Nearby): an endpoint on a medium shared by every
 * client in this process. Advertisers and discoverers of one service id find each other, a request
 * leads both sides through onConnectionInitiated, and once both accept they are connected and
 * payloads pass between them. Every callback comes on the main thread a few milliseconds after the
 * call that causes it, as over a radio.
 */
public class ConnectionsClient {

    private static final long DELAY_MS = 5;
    private static final List<ConnectionsClient> MEDIUM = new ArrayList<>();
    private static int endpoints;

    private final String id;
    private String name;
    private String advertisedService;
    private ConnectionLifecycleCallback advertisingCallback;
    private String discoveredService;
    private EndpointDiscoveryCallback discoveryCallback;
    /** This side of each connection, pending or made, by the other endpoint's id. */
    private final Map<String, Side> sides = new HashMap<>();

    private static class Side {
        final ConnectionsClient peer;
        final ConnectionLifecycleCallback lifecycle;
        PayloadCallback payloads;

        Side(ConnectionsClient peer, ConnectionLifecycleCallback lifecycle) {
            this.peer = peer;
            this.lifecycle = lifecycle;
        }
    }

    public ConnectionsClient() {
        synchronized (MEDIUM) {
            id = "E" + (++endpoints);
            MEDIUM.add(this);
        }
    }

    /**
     * Advertising again just replaces the name, service and callback, where the service fails the
     * second call with STATUS_ALREADY_ADVERTISING; the returned task is already complete.
     */
    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback,
                                       AdvertisingOptions options) {
        this.name = name;
        advertisedService = serviceId;
        advertisingCallback = callback;
        for (ConnectionsClient other : clients()) {
            if (serviceId.equals(other.discoveredService)) {
                other.found(this);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Discoverers that found this endpoint are not told it is gone, where the service would report
     * it lost to them.
     */
    public void stopAdvertising() {
        advertisedService = null;
    }

    /**
     * Discovering again replaces the service and callback rather than failing with
     * STATUS_ALREADY_DISCOVERING as the service does.
     */
    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        discoveredService = serviceId;
        discoveryCallback = callback;
        for (ConnectionsClient other : clients()) {
            if (serviceId.equals(other.advertisedService)) {
                found(other);
            }
        }
        return Tasks.forResult(null);
    }

    public void stopDiscovery() {
        discoveredService = null;
    }

    public Task<Void> requestConnection(final String name, String endpointId, final ConnectionLifecycleCallback callback) {
        final ConnectionsClient peer = advertiser(endpointId);
        if (peer == null) {
            // Fails with the generic CommonStatusCodes.ERROR rather than a Nearby connection
            // status code.
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
        }
        // A request crossing one from the other side joins the connection already under way.
        if (!sides.containsKey(endpointId)) {
            sides.put(peer.id, new Side(peer, callback));
            peer.sides.put(id, new Side(this, peer.advertisingCallback));
            later(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectionInitiated(peer.id, new ConnectionInfo(peer.name));
                    peer.advertisingCallback.onConnectionInitiated(id, new ConnectionInfo(name));
                }
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(final String endpointId, PayloadCallback callback) {
        final Side side = sides.get(endpointId);
        if (side == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR)));
        }
        side.payloads = callback;
        final Side other = side.peer.sides.get(id);
        if (other != null && other.payloads != null) {
            later(new Runnable() {
                @Override
                public void run() {
                    ConnectionResolution success = new ConnectionResolution(new Status(CommonStatusCodes.SUCCESS));
                    side.lifecycle.onConnectionResult(endpointId, success);
                    other.lifecycle.onConnectionResult(id, success);
                }
            });
        }
        return Tasks.forResult(null);
    }

    /**
     * An endpoint not connected on both sides gets nothing and the task still succeeds; no
     * transfer updates follow a payload, where the library's PayloadCallback also hears of
     * transfer progress.
     */
    public Task<Void> sendPayload(List<String> endpointIds, final Payload payload) {
        for (String endpointId : endpointIds) {
            Side side = sides.get(endpointId);
            final Side other = side == null ? null : side.peer.sides.get(id);
            if (side != null && side.payloads != null && other != null && other.payloads != null) {
                later(new Runnable() {
                    @Override
                    public void run() {
                        other.payloads.onPayloadReceived(id, payload);
                    }
                });
            }
        }
        return Tasks.forResult(null);
    }

    public void disconnectFromEndpoint(String endpointId) {
        Side side = sides.remove(endpointId);
        final Side other = side == null ? null : side.peer.sides.remove(id);
        if (other != null) {
            later(new Runnable() {
                @Override
                public void run() {
                    other.lifecycle.onDisconnected(id);
                }
            });
        }
    }

    public void stopAllEndpoints() {
        stopAdvertising();
        stopDiscovery();
        for (String endpointId : new ArrayList<>(sides.keySet())) {
            disconnectFromEndpoint(endpointId);
        }
    }

    private void found(final ConnectionsClient advertiser) {
        final String service = discoveredService;
        later(new Runnable() {
            @Override
            public void run() {
                if (service.equals(discoveredService) && service.equals(advertiser.advertisedService)) {
                    discoveryCallback.onEndpointFound(advertiser.id, new DiscoveredEndpointInfo(advertiser.name));
                }
            }
        });
    }

    private ConnectionsClient advertiser(String endpointId) {
        for (ConnectionsClient other : clients()) {
            if (other.id.equals(endpointId) && other.advertisedService != null) {
                return other;
            }
        }
        return null;
    }

    private List<ConnectionsClient> clients() {
        synchronized (MEDIUM) {
            List<ConnectionsClient> others = new ArrayList<>(MEDIUM);
            others.remove(this);
            return others;
        }
    }

    private static void later(Runnable delivery) {
        new Handler(Looper.getMainLooper()).postDelayed(delivery, DELAY_MS);
    }
}
