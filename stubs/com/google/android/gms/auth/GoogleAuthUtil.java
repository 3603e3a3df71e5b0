/*
 * Stand-in for Play services' token API: a fresh access token for the Google account of the
 * accounts data ("googlePlus" "me", named by its email). Like the real call it blocks, so it
 * refuses the main thread.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import gameserver.Accounts;

import org.json.JSONObject;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getTokenWithNotification(Context context, String accountName, String scope, Bundle extras) throws IOException, GoogleAuthException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("calling this from the main thread can lead to deadlock");
        }
        JSONObject account = Accounts.channel("googlePlus");
        JSONObject me = account == null ? null : account.optJSONObject("me");
        if (me == null || accountName == null || !accountName.equals(me.optString("email"))) {
            throw new GoogleAuthException("unknown account : " + accountName);
        }
        return UUID.randomUUID().toString();
    }

    /** Tokens are not remembered, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
