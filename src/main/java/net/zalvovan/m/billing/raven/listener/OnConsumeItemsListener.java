/*
 * Receives the outcome of consuming purchases, relayed through IAP.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnConsumeItemsListener {
	void onConsumeItems(IAPResult result);
}
