/*
 * Converts a QQ friends response into a single string for Unity's callback object. After the
 * handler number and the result, it writes the user friend list and then the app friend list, the
 * reverse of the listener's argument order. Each list is written as its size followed by a JSON
 * array of profile objects with up to fourteen keys. A null or empty list is written as just 0.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.QQ.QQProfile;

import org.json.JSONArray;
import org.json.JSONObject;

class QQRequestFriendsCallback implements QQ.RequestFriendsListener {
    private final int handlerNum;

    QQRequestFriendsCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final List<QQProfile> appFriendList, final List<QQProfile> userFriendList) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        if (userFriendList != null && userFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, userFriendList.size());

            JSONArray jsonUserFriendList = new JSONArray();

            for (QQProfile qqProfile : userFriendList) {
                JSONObject json = new JSONObject();
                try {
                    // Keys whose getter returns null are left out of the object, because
                    // JSONObject.put with a null value removes the mapping.
                    json.put("playerID", qqProfile.getPlayerID());
                    json.put("qqID", qqProfile.getQQID());
                    json.put("nickname", qqProfile.getNickname());
                    json.put("profileImageURL", qqProfile.getProfileImageURL());
                    json.put("profileThumbnailImageURL", qqProfile.getProfileThumbnailImageURL());
                    json.put("province", qqProfile.getProvince());
                    // Gender goes into the JSON as whatever getGender() returns, with no
                    // getValue() conversion as in the Google Plus callback.
                    json.put("gender", qqProfile.getGender());
                    json.put("city", qqProfile.getCity());
                    json.put("gpsCity", qqProfile.getGpsCity());
                    // A NaN or infinite distance makes put throw a JSONException, and the catch
                    // below then drops this friend.
                    json.put("distance", qqProfile.getDistance());
                    json.put("isFriend", qqProfile.isFriend());
                    json.put("timestamp", qqProfile.getTimestamp());
                    json.put("lang", qqProfile.getLang());
                    json.put("country", qqProfile.getCountry());

                    jsonUserFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonUserFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // The app list repeats the user-list encoding with the same fourteen keys.
        if (appFriendList != null && appFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, appFriendList.size());

            JSONArray jsonAppFriendList = new JSONArray();

            for (QQProfile qqProfile : appFriendList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("playerID", qqProfile.getPlayerID());
                    json.put("qqID", qqProfile.getQQID());
                    json.put("nickname", qqProfile.getNickname());
                    json.put("profileImageURL", qqProfile.getProfileImageURL());
                    json.put("profileThumbnailImageURL", qqProfile.getProfileThumbnailImageURL());
                    json.put("province", qqProfile.getProvince());
                    json.put("gender", qqProfile.getGender());
                    json.put("city", qqProfile.getCity());
                    json.put("gpsCity", qqProfile.getGpsCity());
                    json.put("distance", qqProfile.getDistance());
                    json.put("isFriend", qqProfile.isFriend());
                    json.put("timestamp", qqProfile.getTimestamp());
                    json.put("lang", qqProfile.getLang());
                    json.put("country", qqProfile.getCountry());

                    jsonAppFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonAppFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // The log line and the Unity message carry the identical string.
        Log.i("Zalvovan UnityPlugin Android", "nm_qq_requestFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_qq_requestFriends_callback", sb.toString());
    }
}
