package net.zalvovan.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.URLDecoder;

import net.zalvovan.impl.SessionDataManager;

/**
 * Keeps the ad key of the install referrer ("referrer" extra, "k=v&..." text, possibly still
 * URL-encoded) for the attribution launch that the SDK sends once at start.
 */
public class ReferralReceiver extends BroadcastReceiver {
    private static final String TAG = "ReferralReceiver";

    /** The referrer parameter that carries the ad key (a number). */
    private static final String AD_KEY = "adKey";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.d(TAG, "referrer : " + referrer);
        if (referrer == null) {
            return;
        }

        try {
            for (String pair : URLDecoder.decode(referrer, "UTF-8").split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && AD_KEY.equals(keyValue[0])) {
                    SessionDataManager.setAdKey(context, keyValue[1]);
                }
            }
        } catch (Exception e) {
            // A malformed referrer is ignored: the install had no ad key.
            Log.w(TAG, "referrer ignored : " + e);
        }
    }
}
