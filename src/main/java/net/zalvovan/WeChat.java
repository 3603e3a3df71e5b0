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
 * WeChat API를 사용하기 위한 클래스. Every call answers its listener once, on the UI thread; without an
 * Activity (196610) it answers at once, and without a WeChat sign-in it answers 196609.
 */
public abstract class WeChat {
	private final static String TAG = "WeChat";

	/**
	 * WeChat 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener {
		public abstract void onReceived(Result result, WeChatProfile profile);
	}

	/**
	 * WeChat 친구 리스트 요청에 대한 콜백 리스너.
	 */
	public interface RequestFriendsListener {
		/**
		 * @param appFriends
		 *            앱을 사용중인 친구 리스트 (with their player IDs)
		 * @param friends
		 *            그 밖의 친구 리스트
		 */
		public abstract void onReceived(Result result, List<WeChatProfile> appFriends, List<WeChatProfile> friends);
	}

	/**
	 * WeChat 프로필 클래스. The player ID is that of the account linked to the WeChat ID.
	 */
	public static class WeChatProfile extends MsdkProfile {
		public WeChatProfile(JSONObject user) {
			super(user);
		}

		public String getWeChatID() {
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
		Log.APICalled("void WeChat.requestMyProfile()", "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.WeChat);
		WeChatProfile profile = null;
		if (result == null) {
			profile = new WeChatProfile(MsdkPlatform.weChat().me());
			profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		final WeChatProfile t_profile = profile;
		Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
		Log.APICallback("void WeChat.requestMyProfile()", result + "\nprofile : " + profile);
		ChannelCalls.answer(activity, new Runnable() {
			public void run() {
				listener.onReceived(t_result, t_profile);
			}
		});
	}

	/**
	 * WeChat 친구 리스트를 요청한다. The server splits the friends into those who play the game (with
	 * their player IDs) and the others.
	 * 
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		Log.APICalled("void WeChat.requestFriends()", "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		ChannelCalls.FriendsListener<WeChatProfile> temp = new ChannelCalls.FriendsListener<WeChatProfile>() {
			public void onSplit(final Result result, final List<WeChatProfile> appFriends, final List<WeChatProfile> friends) {
				Log.d(TAG, "requestFriends_callback " + result + "\nappFriends : " + appFriends + "\nfriends : " + friends);
				Log.APICallback("void WeChat.requestFriends()", result + "\nappFriends : " + appFriends + "\nfriends : " + friends);
				ChannelCalls.answer(activity, new Runnable() {
					public void run() {
						listener.onReceived(result, appFriends, friends);
					}
				});
			}
		};

		Result result = ChannelCalls.check(activity, Channel.WeChat);
		if (result != null) {
			temp.onSplit(result, null, null);
			return;
		}

		List<WeChatProfile> friends = new ArrayList<WeChatProfile>();
		for (JSONObject user : MsdkPlatform.weChat().friends()) {
			friends.add(new WeChatProfile(user));
		}
		ChannelCalls.splitFriends(Channel.WeChat, friends, temp);
	}
}
