package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * Billing of one store. Most asynchronous results come back through the static callbacks of
 * refer.IAP, so calls go through IAP, which keeps the caller's listener.
 */
public interface IIAP {
	StoreType getStoreType();

	void initialize(Context context, String applicationId, OnInitializeListener listener);

	void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener);

	/** itemInfo is the JSON of model.ItemInfomation. */
	void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	void consumeItems(Context context, List<Purchase> transactions, OnConsumeItemsListener listener);
}
