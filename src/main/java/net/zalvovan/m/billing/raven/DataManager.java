package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import java.util.List;

/**
 * Purchases not yet consumed, kept across launches in the app's preferences: the store's id of
 * each (all that consuming it reads) under the game's transaction id.
 */
public class DataManager {
	private static final String PREFS = "net.zalvovan.m.billing.raven.transactions";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Saving a transaction id again replaces its record. */
	public static void saveTransaction(Context context, Purchase purchase) {
		prefs(context).edit().putString(Long.toString(purchase.getTransactionId()), purchase.getTransactionIdOnMarket()).commit();
	}

	/** The stored purchase of the transaction id (its ids only), or null. */
	public static Purchase findTransaction(Context context, long transactionId) {
		String transactionIdOnMarket = prefs(context).getString(Long.toString(transactionId), null);
		return transactionIdOnMarket == null ? null : new PurchaseImpl(0, null, transactionId, null, transactionIdOnMarket);
	}

	public static void removeTransaction(Context context, Purchase purchase) {
		prefs(context).edit().remove(Long.toString(purchase.getTransactionId())).commit();
	}

	/** Removes by transaction id only; the stored ids are not compared. */
	public static void removeTransactions(Context context, List<Purchase> purchases) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (Purchase purchase : purchases) {
			editor.remove(Long.toString(purchase.getTransactionId()));
		}
		editor.commit();
	}
}
