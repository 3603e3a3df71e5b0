package net.zalvovan;

import com.tencent.msdk.MsdkPlatform;

import java.util.List;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.MsdkProfile;

import org.json.JSONObject;

/**
 * WeChat API를 사용하기 위한 클래스. Every call answers its listener once, on the UI thread; without an
 * Activity (196610) it answers at once, and without a WeChat sign-in it answers 196609.
 */
public abstract class WeChat {
	private static final ChannelCalls.Friends<WeChatProfile> USERS = new ChannelCalls.Friends<WeChatProfile>() {
		@Override
		protected JSONObject me() {
			return MsdkPlatform.weChat().me();
		}

		@Override
		protected List<JSONObject> friends() {
			return MsdkPlatform.weChat().friends();
		}

		@Override
		protected WeChatProfile profile(JSONObject user) {
			return new WeChatProfile(user);
		}
	};

	/**
	 * WeChat 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener extends ChannelCalls.ProfileListener<WeChatProfile> {
		public abstract void onReceived(Result result, WeChatProfile profile);
	}

	/**
	 * WeChat 친구 리스트 요청에 대한 콜백 리스너.
	 */
	public interface RequestFriendsListener extends ChannelCalls.FriendsListener<WeChatProfile> {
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
	public static void requestMyProfile(RequestMyProfileListener listener) {
		Log.APICalled("void WeChat.requestMyProfile()", "Parameters\nlistener : " + listener);
		ChannelCalls.myProfile(Channel.WeChat, USERS, ChannelCalls.answering("void WeChat.requestMyProfile()", listener));
	}

	/**
	 * WeChat 친구 리스트를 요청한다. The server splits the friends into those who play the game (with
	 * their player IDs) and the others.
	 * 
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(RequestFriendsListener listener) {
		Log.APICalled("void WeChat.requestFriends()", "Parameters\nlistener : " + listener);
		ChannelCalls.friends(Channel.WeChat, USERS, ChannelCalls.answering("void WeChat.requestFriends()", listener));
	}
}
