/*
 * Passes each broadcast to three receivers, building a fresh IgawReceiver, Tracker and
 * ReferralReceiver every time and handing each the same context and intent in that order; an
 * exception from one stops the ones after it.
 */
package com.zalvovan.gohwest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;
import com.mobileapptracker.Tracker;

import net.zalvovan.analytics.ReferralReceiver;

public class CustomReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    new IgawReceiver().onReceive(context, intent);
	    new Tracker().onReceive(context, intent);
	    new ReferralReceiver().onReceive(context, intent);
    }
}
