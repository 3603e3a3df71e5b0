package net.zalvovan;

/**
 * MSDK (QQ / WeChat) 결제 정보. The values are those of the latest QQ or WeChat sign-in, kept by
 * the session's sign-in; null without one.
 */
public abstract class MSDK {
	private static Channel channel;
	private static String payToken;
	private static String pfKey;
	private static String pf;

	/**
	 * Keeps the payment values of a QQ or WeChat sign-in (the session calls it).
	 */
	public static synchronized void keep(Channel signedInChannel, String signedInPayToken, String signedInPfKey, String signedInPf) {
		channel = signedInChannel;
		payToken = signedInPayToken;
		pfKey = signedInPfKey;
		pf = signedInPf;
	}

	/**
	 * Forgets the values when their channel signs out (the session calls it).
	 */
	public static synchronized void forget(Channel signedOutChannel) {
		if (signedOutChannel == channel) {
			keep(null, null, null, null);
		}
	}

	public static synchronized String getPayToken() {
		Log.APICalled("String MSDK.getPayToken()", null);
		Log.APIReturn("String MSDK.getPayToken()", "payToken : " + payToken);
		return payToken;
	}

	public static synchronized String getPfKey() {
		Log.APICalled("String MSDK.getPfKey()", null);
		Log.APIReturn("String MSDK.getPfKey()", "pfKey : " + pfKey);
		return pfKey;
	}

	/**
	 * @param pf
	 *            the pf the game knows; only logged
	 * @return the pf of the sign-in
	 */
	public static synchronized String getPf(String pf) {
		Log.APICalled("String MSDK.getPf()", "Parameters\npf : " + pf);
		Log.APIReturn("String MSDK.getPf()", "pf : " + MSDK.pf);
		return MSDK.pf;
	}
}
