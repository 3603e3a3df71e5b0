package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

public class PurchaseImpl implements Purchase {
	private final int storeType;
	private final String applicationId;
	private final long transactionId;
	private final String productId;
	private final String transactionIdOnMarket;
	private final String originalJson;
	private final String signature;

	public PurchaseImpl(int storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String originalJson, String signature) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public PurchaseImpl(int storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket) {
		this(storeType, applicationId, transactionId, productId, transactionIdOnMarket, null, null);
	}

	@Override
	public int getStoreType() {
		return storeType;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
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

	@Override
	public String getOriginalJson() {
		return originalJson;
	}

	@Override
	public String getSignature() {
		return signature;
	}
}
