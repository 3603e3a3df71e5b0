package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {
	/** purchase is null on failure, unless the failure came after the purchase was saved. */
	void onPurchase(IAPResult result, Purchase purchase);
}
