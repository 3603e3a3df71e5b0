/*
 * Stand-in for Play services' API client, connecting to the Google account of the accounts data
 * (section "googlePlus": "me" with id, displayName, imageURL, gender, email; "friends"). connect()
 * returns at once and answers later on the main thread: onConnected, or, when the data says the
 * account needs a resolution ("needsResolution": true), first onConnectionFailed with one. Once a
 * client's resolution has been started, its next connect() succeeds.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import gameserver.Accounts;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection's outcome comes from the accounts data rather than from Play services, and a
 * started resolution only sets a flag, so this client's next connect() succeeds.
 */
public class GoogleApiClient {
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int INVALID_ACCOUNT = 5;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The API and scope are ignored here, so build() succeeds with no API added, unlike Play
         * services, which requires at least one addApi call.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private volatile boolean connected;
    private volatile boolean resolved;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject account = Accounts.channel("googlePlus");
                if (account == null || account.optJSONObject("me") == null) {
                    failed(new ConnectionResult(INVALID_ACCOUNT, null));
                } else if (account.optBoolean("needsResolution") && !resolved) {
                    failed(new ConnectionResult(SIGN_IN_REQUIRED, new Runnable() {
                        @Override
                        public void run() {
                            resolved = true;
                        }
                    }));
                } else {
                    connected = true;
                    for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            }
        });
    }

    private void failed(ConnectionResult result) {
        for (OnConnectionFailedListener listener : builder.failedListeners) {
            listener.onConnectionFailed(result);
        }
    }

    public void disconnect() {
        connected = false;
    }
}
