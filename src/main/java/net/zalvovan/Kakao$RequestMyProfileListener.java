package net.zalvovan;

import net.zalvovan.impl.ChannelCalls;

/**
 * Callback for Kakao.requestMyProfile.
 */
public interface Kakao$RequestMyProfileListener extends ChannelCalls.ProfileListener<Kakao$KakaoProfile> {

	/**
	 * @param result
	 *            결과
	 * @param profile
	 *            본인 정보
	 */
	public abstract void onReceived(Result result, Kakao$KakaoProfile profile);
}
