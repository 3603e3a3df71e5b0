package net.zalvovan;

import com.nhn.android.naverlogin.NaverLogin;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.ChannelProfile;

import org.json.JSONObject;

/**
 * Naver API를 사용하기 위한 클래스.
 */
public abstract class Naver {
	private static final ChannelCalls.Users<NaverProfile> USERS = new ChannelCalls.Users<NaverProfile>() {
		@Override
		protected JSONObject me() {
			return NaverLogin.get().me();
		}

		@Override
		protected NaverProfile profile(JSONObject user) {
			return new NaverProfile(user);
		}
	};

	/**
	 * Naver 본인 정보 요청에 대한 콜백 리스너.
	 */
	public interface RequestMyProfileListener extends ChannelCalls.ProfileListener<NaverProfile> {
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
		private Profile.Gender gender = Profile.Gender.OTHER;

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
				gender = Profile.Gender.MALE;
			} else if ("F".equals(user.optString("gender"))) {
				gender = Profile.Gender.FEMALE;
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

		public Profile.Gender getGender() {
			return gender;
		}

		@Override
		public String toString() {
			return "NaverProfile{playerID=" + playerID + ",naverID=" + channelID + ",nickname=" + nickname + ",gender=" + gender.getName() + "}";
		}
	}

	/**
	 * 로그인한 본인 정보를 요청한다.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(RequestMyProfileListener listener) {
		Log.APICalled("void Naver.requestMyProfile()", "Parameters\nlistener : " + listener);
		ChannelCalls.myProfile(Channel.Naver, USERS, ChannelCalls.answering("void Naver.requestMyProfile()", listener));
	}
}
