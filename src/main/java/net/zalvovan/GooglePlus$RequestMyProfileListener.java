package net.zalvovan;

/**
 * Google Plus API의 본인 정보를 요청에 대한 콜백 리스너 클래스.
 */
public interface GooglePlus$RequestMyProfileListener {
	/**
	 * Google Plus API를 호출하여 받은 결과를 전달.
	 * 
	 * @param result
	 *            결과
	 * @param myProfile
	 *            본인 정보
	 */
	public void onReceived(Result result, GooglePlus$GooglePlusProfile myProfile);
}
