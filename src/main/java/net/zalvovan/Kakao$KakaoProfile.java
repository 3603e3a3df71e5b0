package net.zalvovan;

import net.zalvovan.impl.ChannelProfile;

import org.json.JSONObject;

/**
 * Kakao 프로필 클래스. The player ID is that of the account linked to the Kakao ID. A message
 * receiver needs only the Kakao ID.
 */
public class Kakao$KakaoProfile extends ChannelProfile {
	private String nickname;
	private String profileImageURL;
	private String hashedUserKey;
	private boolean messageBlocked;
	private boolean supportedDevice;

	public Kakao$KakaoProfile() {
	}

	/**
	 * @param user
	 *            the Kakao user (id, nickname, profileImageURL, hashedUserKey, messageBlocked,
	 *            supportedDevice)
	 */
	public Kakao$KakaoProfile(JSONObject user) {
		channelID = user.optString("id", null);
		nickname = user.optString("nickname", null);
		profileImageURL = user.optString("profileImageURL", null);
		hashedUserKey = user.optString("hashedUserKey", null);
		messageBlocked = user.optBoolean("messageBlocked");
		supportedDevice = user.optBoolean("supportedDevice");
	}

	public void setKakaoID(String kakaoID) {
		channelID = kakaoID;
	}

	public String getKakaoID() {
		return channelID;
	}

	public String getNickname() {
		return nickname;
	}

	public String getProfileImageURL() {
		return profileImageURL;
	}

	public String getHashedUserKey() {
		return hashedUserKey;
	}

	public boolean getMessageBlocked() {
		return messageBlocked;
	}

	public boolean getSupportedDevice() {
		return supportedDevice;
	}

	@Override
	public String toString() {
		return "KakaoProfile{playerID=" + playerID + ",kakaoID=" + channelID + ",nickname=" + nickname + ",profileImageURL=" + profileImageURL
				+ ",hashedUserKey=" + hashedUserKey + ",messageBlocked=" + messageBlocked + ",supportedDevice=" + supportedDevice + "}";
	}
}
