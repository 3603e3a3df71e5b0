package net.zalvovan;

import java.util.List;

/**
 * Callback for Kakao.requestFriends. Without an Activity both lists arrive empty, not null.
 */
public interface Kakao$RequestFriendsListener {

	/**
	 * Kakao API를 호출하여 받은 결과를 전달.
	 * 
	 * @param result
	 *            결과
	 * @param appBuddies
	 *            앱을 사용중인 친구 리스트
	 * @param buddies
	 *            Kakao 친구 리스트
	 */
	public abstract void onReceived(Result result, List<Kakao$KakaoProfile> appBuddies, List<Kakao$KakaoProfile> buddies);
}
