package net.zalvovan;

/**
 * Callback for Kakao.requestMyProfile.
 */
public interface Kakao$RequestMyProfileListener {

	/**
	 * @param result
	 *            결과
	 * @param profile
	 *            본인 정보
	 */
	public abstract void onReceived(Result result, Kakao$KakaoProfile profile);
}
