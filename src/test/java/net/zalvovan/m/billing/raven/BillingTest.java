package net.zalvovan.m.billing.raven;

import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.EXCEPTION_OCCURE;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.NO_DATA;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.PARAMETER_INVALIDATE;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.PURCHASE_CANCELD;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.RESPONSE_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zalvovan.UnityTestBase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Billing through IAP and NStoreIAP against the store stand-in, which is unpaid unless a test pays. */
public class BillingTest extends UnityTestBase {
    /**
     * The latest values the listeners wrote; a test sets result to null when it must see a fresh
     * answer.
     */
    private IAPResult result;
    private Purchase purchase;
    private List<Purchase> remaining;

    /**
     * Checked activities make an undeclared store activity fail to start, as on a device.
     */
    @Before
    public void onlyDeclaredActivities() {
        // As on a device, starting an activity the manifest does not declare fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void unpay() {
        NIAPHelper.testPaymentType = null;
    }

    private void assertResult(IAPResult.IAPResponse expected) {
        // Compares response codes and uses the result's message as the failure text.
        assertEquals(result.getMessage(), expected.getResponse(), result.getResponse());
    }

    private void initialize() {
        // The app id must not be empty; badParametersAndItemInfoAreRefused shows an empty one
        // refused.
        IAP.initialize(activity, StoreType.NStore, "gohwest", r -> result = r);
        assertResult(RESPONSE_OK);
    }

    private void purchase(long transactionId, String productId) {
        IAP.purchase(activity, StoreType.NStore, transactionId, productId, (r, p) -> { result = r; purchase = p; });
    }

    /**
     * This overload takes the item as JSON whose "pid" names the product.
     */
    private void purchaseItem(String itemInfo, long transactionId) {
        IAP.purchase(activity, StoreType.NStore, itemInfo, transactionId, (r, p) -> { result = r; purchase = p; });
    }

    /** Runs the store activity as the system does for the intent the purchase started; returns it. */
    private NStoreIAP runStore() {
        // getNextStartedActivity consumes the intent the purchase started; setup runs the store
        // activity's lifecycle, after which the listener has answered.
        return Robolectric.buildActivity(NStoreIAP.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private void getRemain() {
        IAP.getRemainTransactions(activity, StoreType.NStore, (r, list) -> { result = r; remaining = list; });
    }

    private void consume(List<Purchase> transactions) {
        IAP.consumeItems(activity, StoreType.NStore, transactions, r -> result = r);
    }

    @Test
    public void unpaidPurchaseIsCancelledAndClosesTheStore() {
        initialize();
        purchase(7L, "gem10");
        NStoreIAP store = runStore();
        assertResult(PURCHASE_CANCELD);
        assertNull(purchase);
        // The store activity finishes itself after an unpaid purchase.
        assertTrue(store.isFinishing());

        getRemain();
        assertResult(RESPONSE_OK);
        // The cancelled purchase leaves nothing to consume.
        assertTrue(remaining.isEmpty());
    }

    @Test
    public void paidPurchaseIsSavedListedAndConsumed() {
        NIAPHelper.testPaymentType = Product.ProductType.ONE_OFF;
        initialize();
        purchaseItem("{\"pid\":\"gem10\"}", 8L);
        try {
            assertTrue(runStore().isFinishing());
            assertResult(RESPONSE_OK);
            assertEquals("gem10", purchase.getProductId());
            // A paid purchase is also saved locally under transaction 8.
            assertNotNull(DataManager.findTransaction(activity, 8L));

            getRemain();
            assertResult(RESPONSE_OK);
            assertEquals(1, remaining.size());
            assertEquals(8L, remaining.get(0).getTransactionId());

            consume(remaining);
            assertResult(RESPONSE_OK);
            // Consuming removes the local record as well.
            assertNull(DataManager.findTransaction(activity, 8L));
            getRemain();
            assertTrue(remaining.isEmpty());
        } finally {
            // The store stand-in keeps what it owns across tests: consume what is left.
            getRemain();
            // Runs even when an assertion fails, so a paid item does not carry into later tests.
            consume(remaining);
        }
    }

    @Test
    public void badParametersAndItemInfoAreRefused() {
        IAP.initialize(activity, StoreType.NStore, "", r -> result = r);
        assertResult(PARAMETER_INVALIDATE);
        initialize();

        // Transaction id 0, an empty product id, item info that is not JSON and JSON without "pid"
        // are each refused.
        purchase(0L, "gem10");
        assertResult(PARAMETER_INVALIDATE);
        purchase(9L, "");
        assertResult(PARAMETER_INVALIDATE);
        purchaseItem("gem10", 9L);
        assertResult(PARAMETER_INVALIDATE);
        purchaseItem("{\"appid\":\"gohwest\"}", 9L);
        assertResult(PARAMETER_INVALIDATE);
        // No refused purchase started the store activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The store activity started without its extras closes at once.
        result = null;
        // Without its extras the store activity answers PARAMETER_INVALIDATE itself and finishes;
        // clearing result first makes sure this answer is fresh.
        assertTrue(Robolectric.buildActivity(NStoreIAP.class).setup().get().isFinishing());
        assertResult(PARAMETER_INVALIDATE);
    }

    @Test
    public void nothingToConsume() {
        // An empty list answers NO_DATA.
        consume(new ArrayList<Purchase>());
        assertResult(NO_DATA);

        Purchase unknown = new PurchaseImpl(StoreType.NStore.getType(), "gohwest", 11L, "gem10", "99");
        consume(Collections.singletonList(unknown));
        // A transaction with no local record fails before the store is asked.
        assertResult(EXCEPTION_OCCURE);
        assertEquals("Find local consume data fail", result.getMessage());

        // Saved here but never paid to the store.
        DataManager.saveTransaction(activity, unknown);
        // With the local record present, the store itself has no payment for it.
        consume(Collections.singletonList(unknown));
        assertResult(EXCEPTION_OCCURE);
        assertEquals("There is no purchase informaion for that paymentSeq.", result.getMessage());
    }
}
