package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnGetRemainTransactionsListener {
	/** transactions is null on failure; a failed product lookup gives what was found. */
	void onGetRemainTransactions(IAPResult result, List<Purchase> transactions);
}
