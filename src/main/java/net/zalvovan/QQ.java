package net.zalvovan;

import com.tencent.msdk.MsdkPlatform;

import java.util.List;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.MsdkProfile;

import org.json.JSONObject;

/**
 * QQ API를 사용하기 위한 클래스. Every call answers its listener once, on the UI thread; without an
 * Activity (196610) it answers at once, and without a QQ sign-in it answers 196609.
 */
public abstract class QQ {
	private static final ChannelCalls.Friends<QQProfile> USERS = new ChannelCalls.Friends<QQProfile>() {
		@Override
		protected JSONObject me() {
			return MsdkPlatform.qq().me();
		}

		@Override
		protected List<JSONObject> friends() {
			return MsdkPlatform.qq().friends();
		}

		@Override
		protected QQProfile profile(JSONObject user) {
			return new QQProfile(user);
		}
	};

	/**
	 * QQ 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener extends ChannelCalls.ProfileListener<QQProfile> {
		public abstract void onReceived(Result result, QQProfile profile);
	}

	/**
	 * QQ 친구 리스트 요청에 대한 콜백 리스너.
	 */
	public interface RequestFriendsListener extends ChannelCalls.FriendsListener<QQProfile> {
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
	public static void requestMyProfile(RequestMyProfileListener listener) {
		Log.APICalled("void QQ.requestMyProfile()", "Parameters\nlistener : " + listener);
		ChannelCalls.myProfile(Channel.QQ, USERS, ChannelCalls.answering("void QQ.requestMyProfile()", listener));
	}

	/**
	 * QQ 친구 리스트를 요청한다. The server splits the friends into those who play the game (with
	 * their player IDs) and the others.
	 * 
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(RequestFriendsListener listener) {
		Log.APICalled("void QQ.requestFriends()", "Parameters\nlistener : " + listener);
		ChannelCalls.friends(Channel.QQ, USERS, ChannelCalls.answering("void QQ.requestFriends()", listener));
	}
}
