/*
 * Stand-in for a second ad-tracking library's install-referrer receiver (that library is not part of
 * this project). It does nothing.
 */
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
