/*
 * Wraps a Nearby Connections client for subclasses. It advertises or discovers under the name,
 * service id and strategy that the subclass supplies. Each endpoint is tracked by id through three
 * maps: discovered, pending while a connection is set up, and established once the result
 * succeeds. Client callbacks update the maps first and then call the abstract hooks, so a hook
 * already sees the new state. The client is created in onCreate, so start, connect and send calls
 * only work after that.
 */
package com.belvinor.showwhat.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.AdvertisingOptions;
import com.google.android.gms.nearby.connection.ConnectionInfo;
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback;
import com.google.android.gms.nearby.connection.ConnectionResolution;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.nearby.connection.PayloadCallback;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the screens that talk to nearby phones over Nearby Connections. It keeps the discovered,
 * pending and connected endpoints and turns the client's callbacks into the hooks below.
 */
public abstract class ConnectionsActivity extends BaseActivity {

    private ConnectionsClient mConnectionsClient;

    /**
     * All three maps are keyed by endpoint id. Endpoint equality is also by id, so the sets built
     * from these values hold one entry per id.
     */
    private final Map<String, Endpoint> mDiscoveredEndpoints = new HashMap<>();
    private final Map<String, Endpoint> mPendingConnections = new HashMap<>();
    private final Map<String, Endpoint> mEstablishedConnections = new HashMap<>();

    /**
     * Changed only by this class's own start and stop calls. It records what was asked for, not
     * whether the client's discovery actually runs.
     */
    private boolean mIsDiscovering = false;

    private final ConnectionLifecycleCallback mConnectionLifecycleCallback = new ConnectionLifecycleCallback() {
        @Override
        public void onConnectionInitiated(String endpointId, ConnectionInfo connectionInfo) {
            // Both the requesting side and the advertising side get this callback, so pending
            // holds incoming and outgoing requests alike. The hook is where a subclass decides
            // whether to call acceptConnection.
            Endpoint endpoint = new Endpoint(endpointId, connectionInfo.getEndpointName());
            mPendingConnections.put(endpointId, endpoint);
            ConnectionsActivity.this.onConnectionInitiated(endpoint, connectionInfo);
        }

        @Override
        public void onConnectionResult(String endpointId, ConnectionResolution result) {
            // The endpoint leaves pending whatever the outcome. A result for an id that never went
            // through onConnectionInitiated is ignored.
            Endpoint endpoint = mPendingConnections.remove(endpointId);
            if (endpoint == null) {
                return;
            }
            if (result.getStatus().isSuccess()) {
                mEstablishedConnections.put(endpointId, endpoint);
                onEndpointConnected(endpoint);
            } else {
                onConnectionFailed(endpoint);
            }
        }

        @Override
        public void onDisconnected(String endpointId) {
            // Only established endpoints are reported, so a disconnect for an id that never
            // connected triggers no hook.
            Endpoint endpoint = mEstablishedConnections.remove(endpointId);
            if (endpoint != null) {
                onEndpointDisconnected(endpoint);
            }
        }
    };

    private final EndpointDiscoveryCallback mEndpointDiscoveryCallback = new EndpointDiscoveryCallback() {
        @Override
        public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {
            Endpoint endpoint = new Endpoint(endpointId, info.getEndpointName());
            // Finding the same id again replaces the entry and fires the hook again.
            mDiscoveredEndpoints.put(endpointId, endpoint);
            onEndpointDiscovered(endpoint);
        }
    };

    private final PayloadCallback mPayloadCallback = new PayloadCallback() {
        @Override
        public void onPayloadReceived(String endpointId, Payload payload) {
            // Payloads from endpoints not in the established map are dropped, for example ones
            // arriving after disconnectFromAllEndpoints has cleared it.
            Endpoint endpoint = mEstablishedConnections.get(endpointId);
            if (endpoint != null) {
                onReceive(endpoint, payload);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnectionsClient = Nearby.getConnectionsClient(this);
    }

    protected void startAdvertising() {
        // Incoming requests arrive on the same lifecycle callback as outgoing ones, so both go
        // through the pending and established maps.
        mConnectionsClient.startAdvertising(getName(), getServiceId(), mConnectionLifecycleCallback,
                new AdvertisingOptions(getStrategy()));
    }

    protected void stopAdvertising() {
        mConnectionsClient.stopAdvertising();
    }

    protected void startDiscovering() {
        mIsDiscovering = true;
        // Clearing first means getDiscoveredEndpoints returns only the endpoints found by this run
        // of discovery.
        mDiscoveredEndpoints.clear();
        mConnectionsClient.startDiscovery(getServiceId(), mEndpointDiscoveryCallback,
                new DiscoveryOptions(getStrategy()));
    }

    protected void stopDiscovering() {
        mIsDiscovering = false;
        mConnectionsClient.stopDiscovery();
    }

    protected boolean isDiscovering() {
        return mIsDiscovering;
    }

    /**
     * A failed request drops the endpoint from the discovered ones, so a retry picks another.
     */
    protected void connectToEndpoint(final Endpoint endpoint) {
        // On success, progress arrives later through onConnectionInitiated and then
        // onConnectionResult of the lifecycle callback.
        mConnectionsClient.requestConnection(getName(), endpoint.getId(), mConnectionLifecycleCallback)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mDiscoveredEndpoints.remove(endpoint.getId());
                        onConnectionFailed(endpoint);
                    }
                });
    }

    protected void acceptConnection(Endpoint endpoint) {
        // Payloads from this endpoint go to mPayloadCallback. That callback forwards them only
        // once onConnectionResult has put the endpoint in the established map.
        mConnectionsClient.acceptConnection(endpoint.getId(), mPayloadCallback);
    }

    protected void disconnectFromAllEndpoints() {
        for (String endpointId : mEstablishedConnections.keySet()) {
            mConnectionsClient.disconnectFromEndpoint(endpointId);
        }
        // The map is cleared after the loop rather than during it, which avoids changing the key
        // set while iterating. The discovered and pending maps are left untouched.
        mEstablishedConnections.clear();
    }

    protected void stopAllEndpoints() {
        // Unlike disconnectFromAllEndpoints, this resets every map and the discovery flag.
        mConnectionsClient.stopAllEndpoints();
        mIsDiscovering = false;
        mDiscoveredEndpoints.clear();
        mPendingConnections.clear();
        mEstablishedConnections.clear();
    }

    protected Set<Endpoint> getDiscoveredEndpoints() {
        // Returns a copy, so callers can iterate it while callbacks change the map.
        return new HashSet<>(mDiscoveredEndpoints.values());
    }

    protected Set<Endpoint> getConnectedEndpoints() {
        return new HashSet<>(mEstablishedConnections.values());
    }

    /**
     * Sends the payload to every connected endpoint.
     */
    protected void send(Payload payload) {
        // The ids are copied into a list because sendPayload takes a List of endpoint ids.
        mConnectionsClient.sendPayload(new ArrayList<>(mEstablishedConnections.keySet()), payload);
    }

    /** This device's name as the others see it. */
    protected abstract String getName();

    /** Only devices with the same service id find each other. */
    protected abstract String getServiceId();

    /**
     * Used for both the advertising options and the discovery options.
     */
    protected abstract Strategy getStrategy();

    protected abstract void onEndpointDiscovered(Endpoint endpoint);

    protected abstract void onConnectionInitiated(Endpoint endpoint, ConnectionInfo connectionInfo);

    protected abstract void onEndpointConnected(Endpoint endpoint);

    protected abstract void onEndpointDisconnected(Endpoint endpoint);

    protected abstract void onConnectionFailed(Endpoint endpoint);

    protected abstract void onReceive(Endpoint endpoint, Payload payload);

    /**
     * A nearby device, equal to another by its id.
     */
    protected static class Endpoint {
        private final String id;
        private final String name;

        private Endpoint(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object obj) {
            // Two endpoints with the same id but different names count as equal.
            return obj instanceof Endpoint && id.equals(((Endpoint) obj).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
