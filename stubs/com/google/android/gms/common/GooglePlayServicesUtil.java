/*
 * Stand-in for Play services' availability check: the device has Play services when the accounts
 * data has a Google account (section "googlePlus").
 */
package com.google.android.gms.common;

import android.content.Context;

import gameserver.Accounts;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return Accounts.channel("googlePlus") != null ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** Stands for the notification offering to install or update Play services: it is printed. */
    public static void showErrorNotification(int errorCode, Context context) {
        System.out.println("Play services notification: error " + errorCode);
    }
}
