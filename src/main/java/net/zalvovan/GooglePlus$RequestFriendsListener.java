package net.zalvovan;

import java.util.List;

/**
 * Google Plus API의 친구 리스트 정보를 요청에 대한 콜백 리스너 클래스.
 */
public interface GooglePlus$RequestFriendsListener {
	/**
	 * Google Plus API를 호출하여 받은 결과를 전달.
	 * 
	 * @param result
	 *            결과
	 * @param appBuddies
	 *            앱을 사용중인 친구 리스트
	 * @param buddies
	 *            Google Plus 친구 리스트
	 */
	public void onReceived(Result result, List<GooglePlus$GooglePlusProfile> appBuddies, List<GooglePlus$GooglePlusProfile> buddies);
}
