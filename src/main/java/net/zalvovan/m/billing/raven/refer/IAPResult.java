/*
 * A billing call's outcome: a numeric code, normally an IAPResponse value, plus a message that
 * defaults to empty.
 */
package net.zalvovan.m.billing.raven.refer;

public class IAPResult {
	public enum IAPResponse {
		/**
		 * Codes run from 0 to 6 in declaration order.
		 */
		RESPONSE_OK(0),
		PURCHASE_CANCELD(1),
		NO_DATA(2),
		INITIALIZE_FAIL(3),
		PARAMETER_INVALIDATE(4),
		MARKET_ERROR(5),
		EXCEPTION_OCCURE(6);

		private final int response;

		IAPResponse(int response) {
			this.response = response;
		}

		public int getResponse() {
			return response;
		}
	}

	private final int response;
	private final String message;

	public IAPResult(IAPResponse response) {
		this(response.getResponse(), "");
	}

	/**
	 * The code is not checked against IAPResponse.
	 */
	public IAPResult(int response) {
		this(response, "");
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** An IAPResponse code; RESPONSE_OK is success. */
	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// For example, RESPONSE_OK with no message gives "0 ".
		return response + " " + message;
	}
}
