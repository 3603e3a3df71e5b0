/*
 * Routes billing calls to the single NStore implementation and relays its answers. Each purchase,
 * remain-transactions and consume call first stores its listener in a static field, then hands the
 * call and the listener to the store; the static on* callbacks later deliver to whichever listener
 * is stored at that moment. initialize keeps no listener, so its answer can come only through the
 * listener passed to the store. The storeType argument is only logged.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * The game's billing entry point. Each call goes to the IIAP of its store type; the store answers
 * the listener of the latest call, mostly through the static on* callbacks.
 */
public class IAP {
	private static final String TAG = "IAP";

	/** The IIAP of StoreType.NStore, the only store, kept for later calls. */
	private static IIAP store;

	/**
	 * One slot per kind of call: a second purchase made before the first answers replaces the
	 * first listener, so an answer delivered through onPurchase then reaches the second caller.
	 */
	private static OnPurchaseListener purchaseListener;
	private static OnGetRemainTransactionsListener remainTransactionsListener;
	private static OnConsumeItemsListener consumeItemsListener;

	/**
	 * Created on first use, then reused by every later call.
	 */
	static IIAP getIAP() {
		if (store == null) {
			store = new NStoreIAP();
		}
		return store;
	}

	public static void initialize(Context context, StoreType storeType, String applicationId, OnInitializeListener listener) {
		logIAP(TAG, "initialize : " + storeType + ", " + applicationId);
		getIAP().initialize(context, applicationId, listener);
	}

	public static void purchase(Activity activity, StoreType storeType, long transactionId, String productId, OnPurchaseListener listener) {
		logIAP(TAG, "purchase : " + storeType + ", " + transactionId + ", " + productId);
		// Stored before the store is called, so an answer delivered synchronously through
		// onPurchase already finds it.
		purchaseListener = listener;
		getIAP().purchase(activity, transactionId, productId, listener);
	}

	/** itemInfo: {"appid": application id, "pid": product id}. */
	public static void purchase(Activity activity, StoreType storeType, String itemInfo, long transactionId, OnPurchaseListener listener) {
		logIAP(TAG, "purchase : " + storeType + ", " + itemInfo + ", " + transactionId);
		purchaseListener = listener;
		getIAP().purchase(activity, itemInfo, transactionId, listener);
	}

	public static void getRemainTransactions(Context context, StoreType storeType, OnGetRemainTransactionsListener listener) {
		logIAP(TAG, "getRemainTransactions : " + storeType);
		remainTransactionsListener = listener;
		getIAP().getRemainTransactions(context, listener);
	}

	public static void consumeItems(Context context, StoreType storeType, List<Purchase> transactions, OnConsumeItemsListener listener) {
		logIAP(TAG, "consumeItems : " + storeType + ", " + transactions);
		consumeItemsListener = listener;
		getIAP().consumeItems(context, transactions, listener);
	}

	/**
	 * Without a stored listener the result is only logged and then dropped.
	 */
	public static void onPurchase(IAPResult result, Purchase purchase) {
		logIAP(TAG, "onPurchase : " + result);
		if (purchaseListener != null) {
			purchaseListener.onPurchase(result, purchase);
		}
	}

	public static void onGetRemainTransactions(IAPResult result, List<Purchase> transactions) {
		logIAP(TAG, "onGetRemainTransactions : " + result);
		if (remainTransactionsListener != null) {
			remainTransactionsListener.onGetRemainTransactions(result, transactions);
		}
	}

	public static void onConsumeItems(IAPResult result) {
		logIAP(TAG, "onConsumeItems : " + result);
		if (consumeItemsListener != null) {
			consumeItemsListener.onConsumeItems(result);
		}
	}

	/**
	 * Logs at debug level; every wrapper call and callback passes through here.
	 */
	public static void logIAP(String tag, String msg) {
		Log.d(tag, msg);
	}
}
