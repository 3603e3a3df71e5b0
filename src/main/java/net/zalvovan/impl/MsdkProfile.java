/*
 * Copies one MSDK user JSON object into private fields in the constructor. The getters only return
 * those values, and apart from the inherited player ID nothing changes them later.
 */
package net.zalvovan.impl;

import org.json.JSONObject;

/**
 * What the QQ and WeChat profiles share: the user of the MSDK platform.
 */
public abstract class MsdkProfile extends ChannelProfile {
    private String nickname;
    private String profileImageURL;
    private String profileThumbnailImageURL;
    private String province;
    private String gender;
    private String city;
    private String gpsCity;
    private float distance;
    private boolean isFriend;
    private long timestamp;
    private String lang;
    private String country;

    /**
     * @param user the MSDK user (id and the fields below, under their getter names)
     */
    protected MsdkProfile(JSONObject user) {
        // The id becomes the channel ID that ChannelCalls.splitFriends matches against the
        // server's players. A missing key leaves it, like the other strings here, null rather than
        // empty.
        channelID = user.optString("id", null);
        nickname = user.optString("nickname", null);
        profileImageURL = user.optString("profileImageURL", null);
        profileThumbnailImageURL = user.optString("profileThumbnailImageURL", null);
        province = user.optString("province", null);
        gender = user.optString("gender", null);
        city = user.optString("city", null);
        gpsCity = user.optString("gpsCity", null);
        // The numbers and the flag fall back when their key is missing: distance 0f, isFriend
        // false, timestamp 0L. The JSON double is narrowed to float here.
        distance = (float) user.optDouble("distance", 0);
        isFriend = user.optBoolean("isFriend");
        timestamp = user.optLong("timestamp");
        lang = user.optString("lang", null);
        country = user.optString("country", null);
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public String getProfileThumbnailImageURL() {
        return profileThumbnailImageURL;
    }

    public String getProvince() {
        return province;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getGpsCity() {
        return gpsCity;
    }

    public float getDistance() {
        return distance;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        // Prints only the player ID, channel ID and nickname, under the simple name of the
        // concrete subclass.
        return getClass().getSimpleName() + "{playerID=" + playerID + ",id=" + channelID + ",nickname=" + nickname + "}";
    }
}
