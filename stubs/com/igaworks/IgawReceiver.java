/*
 * Stand-in for an ad-tracking library's install-referrer receiver (that library is not part of this
 * project). It does nothing.
 */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
