/*
 * Stand-in for Play services' ConnectionResult: a connection error and, when the user can resolve
 * it, the resolution screen, started for a result.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private final int errorCode;
    private final Runnable resolution;

    /** @param resolution run when the resolution screen is started; null when there is none */
    public ConnectionResult(int errorCode, Runnable resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Starts the resolution screen; its result comes to the activity's onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
        }
        resolution.run();
        activity.startActivityForResult(new Intent("com.google.android.gms.common.RESOLVE_CONNECTION"), requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", hasResolution=" + hasResolution() + "}";
    }
}
