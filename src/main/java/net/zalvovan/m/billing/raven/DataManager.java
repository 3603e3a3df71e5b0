package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Purchases not yet consumed, kept across launches in the app's preferences under their
 * transaction id.
 */
public class DataManager {
	private static final String PREFS = "net.zalvovan.m.billing.raven.transactions";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Saving a transaction id again replaces its record. */
	public static void saveTransaction(Context context, Purchase purchase) {
		JSONObject json = new JSONObject();
		try {
			json.put("storeType", purchase.getStoreType());
			json.put("applicationId", purchase.getApplicationId());
			json.put("productId", purchase.getProductId());
			json.put("transactionIdOnMarket", purchase.getTransactionIdOnMarket());
			json.put("originalJson", purchase.getOriginalJson());
			json.put("signature", purchase.getSignature());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs(context).edit().putString(Long.toString(purchase.getTransactionId()), json.toString()).commit();
	}

	/** The stored record of the transaction id, or null. */
	public static Purchase findTransaction(Context context, long transactionId) {
		String text = prefs(context).getString(Long.toString(transactionId), null);
		if (text == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject(text);
			return new PurchaseImpl(json.getInt("storeType"), json.optString("applicationId", null), transactionId, json.optString("productId", null),
					json.optString("transactionIdOnMarket", null), json.optString("originalJson", null), json.optString("signature", null));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void removeTransaction(Context context, Purchase purchase) {
		prefs(context).edit().remove(Long.toString(purchase.getTransactionId())).commit();
	}

	/** Removes by transaction id only; the other fields of the entries are not compared. */
	public static void removeTransactions(Context context, List<Purchase> purchases) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (Purchase purchase : purchases) {
			editor.remove(Long.toString(purchase.getTransactionId()));
		}
		editor.commit();
	}
}
