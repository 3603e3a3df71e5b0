package net.zalvovan;

import android.app.Activity;

import com.nhn.android.naverlogin.NaverLogin;
import com.nhn.android.naverlogin.a.b;
import com.nhn.android.naverlogin.a.f;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.ChannelProfile;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * Naver API를 사용하기 위한 클래스.
 */
public abstract class Naver {
	private final static String TAG = "Naver";

	/**
	 * Naver 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener {
		public abstract void onReceived(Result result, NaverProfile profile);
	}

	/**
	 * Naver 프로필 클래스. The player ID is that of the account linked to the Naver ID.
	 */
	public static class NaverProfile extends ChannelProfile {
		private String encryptID;
		private String email;
		private String nickname;
		private String profileImageURL;
		private Profile$Gender gender = Profile$Gender.OTHER;

		/**
		 * @param user
		 *            the Naver user (id, encryptID, email, nickname, profileImageURL, gender "M",
		 *            "F" or "U")
		 */
		public NaverProfile(JSONObject user) {
			channelID = user.optString("id", null);
			encryptID = user.optString("encryptID", null);
			email = user.optString("email", null);
			nickname = user.optString("nickname", null);
			profileImageURL = user.optString("profileImageURL", null);
			if ("M".equals(user.optString("gender"))) {
				gender = Profile$Gender.MALE;
			} else if ("F".equals(user.optString("gender"))) {
				gender = Profile$Gender.FEMALE;
			}
		}

		public String getNaverID() {
			return channelID;
		}

		public String getEncryptID() {
			return encryptID;
		}

		public String getEmail() {
			return email;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public Profile$Gender getGender() {
			return gender;
		}

		@Override
		public String toString() {
			return "NaverProfile{playerID=" + playerID + ",naverID=" + channelID + ",nickname=" + nickname + ",gender=" + gender.getName() + "}";
		}
	}

	/**
	 * 로그인한 본인 정보를 요청한다. The Naver login library checks the network first and, when
	 * it is not available, offers to retry; a cancel answers 65539.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		Log.APICalled("void Naver.requestMyProfile()", "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.Naver);
		if (result != null) {
			answer(activity, result, null, listener);
			return;
		}
		requestProfile(activity, listener);
	}

	private static void requestProfile(final Activity activity, final RequestMyProfileListener listener) {
		boolean isConnected = b.a(activity, true, new f() {
			public void a(boolean retry) {
				if (retry) {
					requestProfile(activity, listener);
				} else {
					answer(activity, new Result(65539, "Network is not available"), null, listener);
				}
			}
		});
		if (!isConnected) {
			Log.e(TAG, "network is not available");
			return;
		}

		NaverProfile profile = new NaverProfile(NaverLogin.get().me());
		profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
		answer(activity, new Result(0, "Success"), profile, listener);
	}

	private static void answer(Activity activity, final Result result, final NaverProfile profile, final RequestMyProfileListener listener) {
		Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
		Log.APICallback("void Naver.requestMyProfile()", result + "\nprofile : " + profile);
		ChannelCalls.answer(activity, new Runnable() {
			public void run() {
				listener.onReceived(result, profile);
			}
		});
	}
}
