package net.zalvovan.m.billing.raven;

/**
 * A purchase, known by the game's transaction id and by the store's own id for it.
 */
public interface Purchase {
	long getTransactionId();

	String getProductId();

	String getTransactionIdOnMarket();
}
