package net.zalvovan;

import net.zalvovan.impl.ChannelProfile;

import org.json.JSONObject;

/**
 * Facebook 프로필 클래스. The player ID is that of the account linked to the Facebook ID.
 */
public class Facebook$FacebookProfile extends ChannelProfile {
	private String name;

	/**
	 * @param user
	 *            the Facebook user (id, name)
	 */
	public Facebook$FacebookProfile(JSONObject user) {
		channelID = user.optString("id", null);
		name = user.optString("name", null);
	}

	public String getFacebookID() {
		return channelID;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "FacebookProfile{playerID=" + playerID + ",facebookID=" + channelID + ",name=" + name + "}";
	}
}
