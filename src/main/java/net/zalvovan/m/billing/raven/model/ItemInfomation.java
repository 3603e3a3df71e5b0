package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item to buy, as JSON: {"appid": application id, "pid": product id}. A missing key reads as
 * "".
 */
public class ItemInfomation {
	private final String applicationId;
	private final String productId;

	public ItemInfomation(String json) throws JSONException {
		JSONObject info = new JSONObject(json);
		applicationId = info.optString("appid");
		productId = info.optString("pid");
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getProductId() {
		return productId;
	}
}
