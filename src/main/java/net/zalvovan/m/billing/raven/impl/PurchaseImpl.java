package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

/**
 * Keeps what the billing code reads of a purchase; the store type, application id, original JSON
 * and signature the store gives are not read.
 */
public class PurchaseImpl implements Purchase {
	private final long transactionId;
	private final String productId;
	private final String transactionIdOnMarket;

	public PurchaseImpl(int storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String originalJson, String signature) {
		this(storeType, applicationId, transactionId, productId, transactionIdOnMarket);
	}

	public PurchaseImpl(int storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}
}
