/*
 * Stand-in for the Naver app store in-app purchase SDK: a paid purchase as the store records it.
 */
package com.naver.android.appstore.iap;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String paymentSeq;
    private final String productCode;
    private final String developerPayload;

    Purchase(String paymentSeq, String productCode, String developerPayload) {
        this.paymentSeq = paymentSeq;
        this.productCode = productCode;
        this.developerPayload = developerPayload;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalPurchaseAsJsonText() {
        try {
            return new JSONObject().put("paymentSeq", paymentSeq).put("productCode", productCode)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in holds no store key, so its purchases are unsigned. */
    public String getSignature() {
        return "";
    }
}
