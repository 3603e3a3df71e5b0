package net.zalvovan;

import android.app.Activity;

import com.tencent.msdk.MsdkPlatform;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.MsdkProfile;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * QQ API를 사용하기 위한 클래스. Every call answers its listener once, on the UI thread; without an
 * Activity (196610) it answers at once, and without a QQ sign-in it answers 196609.
 */
public abstract class QQ {
	private final static String TAG = "QQ";

	/**
	 * QQ 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener {
		public abstract void onReceived(Result result, QQProfile profile);
	}

	/**
	 * QQ 친구 리스트 요청에 대한 콜백 리스너.
	 */
	public interface RequestFriendsListener {
		/**
		 * @param appFriends
		 *            앱을 사용중인 친구 리스트 (with their player IDs)
		 * @param friends
		 *            그 밖의 친구 리스트
		 */
		public abstract void onReceived(Result result, List<QQProfile> appFriends, List<QQProfile> friends);
	}

	/**
	 * QQ 프로필 클래스. The player ID is that of the account linked to the QQ ID.
	 */
	public static class QQProfile extends MsdkProfile {
		public QQProfile(JSONObject user) {
			super(user);
		}

		public String getQQID() {
			return channelID;
		}
	}

	/**
	 * 로그인한 본인 정보를 요청한다.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		Log.APICalled("void QQ.requestMyProfile()", "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.QQ);
		QQProfile profile = null;
		if (result == null) {
			profile = new QQProfile(MsdkPlatform.qq().me());
			profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		final QQProfile t_profile = profile;
		Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
		Log.APICallback("void QQ.requestMyProfile()", result + "\nprofile : " + profile);
		ChannelCalls.answer(activity, new Runnable() {
			public void run() {
				listener.onReceived(t_result, t_profile);
			}
		});
	}

	/**
	 * QQ 친구 리스트를 요청한다. The server splits the friends into those who play the game (with
	 * their player IDs) and the others.
	 * 
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		Log.APICalled("void QQ.requestFriends()", "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		ChannelCalls.FriendsListener<QQProfile> temp = new ChannelCalls.FriendsListener<QQProfile>() {
			public void onSplit(final Result result, final List<QQProfile> appFriends, final List<QQProfile> friends) {
				Log.d(TAG, "requestFriends_callback " + result + "\nappFriends : " + appFriends + "\nfriends : " + friends);
				Log.APICallback("void QQ.requestFriends()", result + "\nappFriends : " + appFriends + "\nfriends : " + friends);
				ChannelCalls.answer(activity, new Runnable() {
					public void run() {
						listener.onReceived(result, appFriends, friends);
					}
				});
			}
		};

		Result result = ChannelCalls.check(activity, Channel.QQ);
		if (result != null) {
			temp.onSplit(result, null, null);
			return;
		}

		List<QQProfile> friends = new ArrayList<QQProfile>();
		for (JSONObject user : MsdkPlatform.qq().friends()) {
			friends.add(new QQProfile(user));
		}
		ChannelCalls.splitFriends(Channel.QQ, friends, temp);
	}
}
