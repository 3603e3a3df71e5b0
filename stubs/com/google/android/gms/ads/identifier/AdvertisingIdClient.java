/*
 * Stand-in for Play services' advertising ID: one random ID for this device (this process), given
 * when Play services is there. Like the real call it blocks, so it refuses the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String deviceAdvertisingId = UUID.randomUUID().toString();

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from the main thread can lead to deadlock");
        }
        int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (available != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(available);
        }
        return new Info(deviceAdvertisingId);
    }
}
