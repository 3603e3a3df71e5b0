package net.zalvovan;

import android.text.TextUtils;

import com.tencent.msdk.MsdkPlatform;

import net.zalvovan.impl.SessionImpl;

/**
 * MSDK (QQ / WeChat) 결제 정보. The values are those of the session's QQ sign-in, else of its
 * WeChat one, read when asked; null without either.
 */
public abstract class MSDK {
	private static MsdkPlatform platform() {
		SessionImpl sessionImpl = SessionImpl.getInstance();
		if (!TextUtils.isEmpty(sessionImpl.getChannelID(Channel.QQ))) {
			return MsdkPlatform.qq();
		} else if (!TextUtils.isEmpty(sessionImpl.getChannelID(Channel.WeChat))) {
			return MsdkPlatform.weChat();
		}
		return null;
	}

	public static String getPayToken() {
		Log.APICalled("String MSDK.getPayToken()", null);
		MsdkPlatform platform = platform();
		String payToken = platform == null ? null : platform.getPayToken();
		Log.APIReturn("String MSDK.getPayToken()", "payToken : " + payToken);
		return payToken;
	}

	public static String getPfKey() {
		Log.APICalled("String MSDK.getPfKey()", null);
		MsdkPlatform platform = platform();
		String pfKey = platform == null ? null : platform.getPfKey();
		Log.APIReturn("String MSDK.getPfKey()", "pfKey : " + pfKey);
		return pfKey;
	}

	/**
	 * @param pf
	 *            the pf the game knows; only logged
	 * @return the pf of the sign-in
	 */
	public static String getPf(String pf) {
		Log.APICalled("String MSDK.getPf()", "Parameters\npf : " + pf);
		MsdkPlatform platform = platform();
		String signedInPf = platform == null ? null : platform.getPf();
		Log.APIReturn("String MSDK.getPf()", "pf : " + signedInPf);
		return signedInPf;
	}
}
