/*
 * Broadcast receiver that runs its Callback on every intent it receives, ignoring the intent's
 * contents.
 */
package com.zalvovan.gohwest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    private final Callback listener;

    /**
     * With this constructor the listener stays null, so broadcasts are received but do nothing.
     */
    public CallbackReceiver() {
        this.listener = null;
    }

    public CallbackReceiver(Callback callback) {
        this.listener = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.execute();
        }
    }
}
