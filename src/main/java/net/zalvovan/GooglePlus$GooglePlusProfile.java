package net.zalvovan;

import com.google.android.gms.plus.model.people.Person;

/**
 * Google+ 프로필 클래스.
 */
public class GooglePlus$GooglePlusProfile {
	/**
	 * No constructor sets playerID. It changes only through setPlayerID.
	 */
	private String playerID;
	private String googlePlusID;
	private String nickname;
	private String profileImageURL;
	/**
	 * toString calls gender.getName(), so gender must stay non-null. It defaults to OTHER and has
	 * no setter.
	 */
	private Profile$Gender gender = Profile$Gender.OTHER;

	public GooglePlus$GooglePlusProfile() {
	}

	/**
	 * person and person.getImage() are dereferenced, so neither may be null.
	 */
	public GooglePlus$GooglePlusProfile(Person person) {
		googlePlusID = person.getId();
		nickname = person.getDisplayName();
		profileImageURL = person.getImage().getUrl();
		// Any value equal to neither MALE's nor FEMALE's value maps to OTHER.
		int gender = person.getGender();
		if (Profile$Gender.MALE.getValue() == gender) {
			this.gender = Profile$Gender.MALE;
		} else if (Profile$Gender.FEMALE.getValue() == gender) {
			this.gender = Profile$Gender.FEMALE;
		} else {
			this.gender = Profile$Gender.OTHER;
		}
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public String getPlayerID() {
		return playerID;
	}

	public void setGooglePlusID(String googlePlusID) {
		this.googlePlusID = googlePlusID;
	}

	public String getGooglePlusID() {
		return googlePlusID;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setProfileImageURL(String profileImageURL) {
		this.profileImageURL = profileImageURL;
	}

	public String getProfileImageURL() {
		return profileImageURL;
	}

	public Profile$Gender getGender() {
		return gender;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("GooglePlusProfile{playerID=").append(playerID).append(",");
		buffer.append("googlePlusID=").append(googlePlusID).append(",");
		buffer.append("nickname=").append(nickname).append(",");
		buffer.append("profileImageURL=").append(profileImageURL).append(",");
		buffer.append("gender=").append(gender.getName()).append("}");
		return buffer.toString();
	}
}
