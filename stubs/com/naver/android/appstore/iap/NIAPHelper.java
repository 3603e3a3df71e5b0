/*
 * Stand-in for the Naver app store in-app purchase SDK's helper (the store app is not part of this
 * project). It is a store where nothing is paid: it initialises, owns nothing, and its payment
 * screen is cancelled. Only test code can have a payment complete, through testPaymentType.
 * Each request answers exactly one listener method, at once.
 */
package com.naver.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIAPHelper {
    /**
     * Test seam, set only by test code: while it is non-null, the payment screen completes each
     * payment as a product of this type. It is null in the app, where every payment is cancelled.
     */
    public static Product.ProductType testPaymentType;

    /** The store's state, shared by every helper: products sold so far and purchases not consumed. */
    private static final Map<String, Product.ProductType> products = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static int paymentCount;

    private boolean initialized;

    public NIAPHelper(Context context, String base64PublicKey) {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize(OnInitializeFinishedListener listener) {
        initialized = true;
        listener.onSuccess();
    }

    public void requestPayment(Activity activity, String productCode, String developerPayload, int requestCode, RequestPaymentListener listener) {
        if (testPaymentType == null) {
            listener.onCancel();
            return;
        }
        if (find(productCode, null) != null) {
            listener.onFail(NIAPHelperErrorType.PRODUCT_ALREADY_OWNED);
            return;
        }
        Purchase purchase = new Purchase(Integer.toString(++paymentCount), productCode, developerPayload);
        products.put(productCode, testPaymentType);
        owned.add(purchase);
        listener.onSuccess(purchase);
    }

    public void getProductDetailsAsync(List<String> productCodes, GetProductDetailsListener listener) {
        List<Product> found = new ArrayList<>();
        List<InvalidProduct> invalid = new ArrayList<>();
        for (String code : productCodes) {
            if (products.containsKey(code)) {
                found.add(new Product(code, products.get(code)));
            } else {
                invalid.add(new InvalidProduct());
            }
        }
        listener.onSuccess(found, invalid);
    }

    public void getPurchasesAsync(GetPurchasesListener listener) {
        listener.onSuccess(new ArrayList<>(owned));
    }

    public void getSinglePurchaseAsync(String paymentSeq, GetSinglePurchaseListener listener) {
        Purchase purchase = find(null, paymentSeq);
        if (purchase == null) {
            listener.onFail(NIAPHelperErrorType.NON_EXISTENT_PURCHASE);
        } else {
            listener.onSuccess(purchase);
        }
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        Purchase own = find(null, purchase.getPaymentSeq());
        if (own == null) {
            listener.onFail(NIAPHelperErrorType.PRODUCT_NOT_OWNED);
        } else {
            owned.remove(own);
            listener.onSuccess(own);
        }
    }

    /** The payment screen answers at once, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void terminate() {
        initialized = false;
    }

    /** An owned purchase of the product code or with the payment sequence. */
    private static Purchase find(String productCode, String paymentSeq) {
        for (Purchase purchase : owned) {
            if (purchase.getProductCode().equals(productCode) || purchase.getPaymentSeq().equals(paymentSeq)) {
                return purchase;
            }
        }
        return null;
    }

    public interface OnInitializeFinishedListener {
        void onSuccess();

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetProductDetailsListener {
        void onSuccess(List<Product> products, List<InvalidProduct> invalidProducts);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetSinglePurchaseListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface GetPurchasesListener {
        void onSuccess(List<Purchase> purchases);

        void onFail(NIAPHelperErrorType errorType);
    }

    public interface RequestPaymentListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);

        void onCancel();
    }

    public interface ConsumeListener {
        void onSuccess(Purchase purchase);

        void onFail(NIAPHelperErrorType errorType);
    }
}
