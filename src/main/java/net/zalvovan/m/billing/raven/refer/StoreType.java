/*
 * Billing stores, each with an integer type; NStore is 1.
 */
package net.zalvovan.m.billing.raven.refer;

public enum StoreType {
	NStore(1);

	private final int type;

	StoreType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
