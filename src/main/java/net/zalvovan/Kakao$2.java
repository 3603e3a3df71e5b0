package net.zalvovan;

import android.app.Activity;

import java.util.List;

/**
 * requestFriends listener that logs every result and forwards it to the caller's listener on the
 * given Activity's UI thread.
 */
class Kakao$2 implements Kakao.RequestFriendsListener {
	private final Kakao.RequestFriendsListener listener;
	private final Activity activity;

	Kakao$2(Kakao.RequestFriendsListener listener, Activity activity) {
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onReceived(final Result result, final List<Kakao.KakaoProfile> appBuddyList, final List<Kakao.KakaoProfile> buddyList) {
		Log.d("Kakao", "requestFriends_callback " + result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
		Log.APICallback("void Kakao.requestFriends()", result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
		// With a null listener the result is only logged. The activity must be non-null whenever a
		// listener is present.
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				private final Result t_result = result;
				private final List<Kakao.KakaoProfile> t_appBuddyList = appBuddyList;
				private final List<Kakao.KakaoProfile> t_buddyList = buddyList;

				@Override
				public void run() {
					listener.onReceived(t_result, t_appBuddyList, t_buddyList);
				}
			});
		}
	}
}
