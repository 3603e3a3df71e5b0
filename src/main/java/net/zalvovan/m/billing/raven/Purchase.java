package net.zalvovan.m.billing.raven;

/**
 * A purchase, known by the game's transaction id and by the store's own id for it.
 */
public interface Purchase {
	int getStoreType();

	String getApplicationId();

	long getTransactionId();

	String getProductId();

	String getTransactionIdOnMarket();

	String getOriginalJson();

	String getSignature();
}
