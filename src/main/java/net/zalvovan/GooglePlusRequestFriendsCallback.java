/*
 * Encodes a Google Plus friends response for Unity as the handler number, the result, the user
 * friend list and then the app friend list, which reverses the order of the listener's parameters.
 * Each list becomes its size plus a JSON array string, or a single zero when it is null or empty.
 * The whole string goes to the callback object through UnitySendMessage.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GooglePlusRequestFriendsCallback implements GooglePlus.RequestFriendsListener {
    private final int handlerNum;

    GooglePlusRequestFriendsCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final List<GooglePlus.GooglePlusProfile> appFriendList, final List<GooglePlus.GooglePlusProfile> userFriendList) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        // For example, two user friends give the count 2 followed by a two-element JSON array, and
        // no user friends give just 0.
        if (userFriendList != null && userFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, userFriendList.size());

            JSONArray jsonUserFriendList = new JSONArray();

            for (GooglePlus.GooglePlusProfile googlePlusProfile : userFriendList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("playerID", googlePlusProfile.getPlayerID());
                    json.put("googlePlusID", googlePlusProfile.getGooglePlusID());
                    json.put("nickname", googlePlusProfile.getNickname());
                    json.put("profileImageURL", googlePlusProfile.getProfileImageURL());
                    // Gender is stored as the numeric value of the enum. If getGender() returns
                    // null, the resulting exception is caught below and that friend is skipped.
                    json.put("gender", googlePlusProfile.getGender().getValue());

                    jsonUserFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonUserFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // App friends use the same keys and the same encoding as user friends.
        if (appFriendList != null && appFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, appFriendList.size());

            JSONArray jsonAppFriendList = new JSONArray();

            for (GooglePlus.GooglePlusProfile googlePlusProfile : appFriendList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("playerID", googlePlusProfile.getPlayerID());
                    json.put("googlePlusID", googlePlusProfile.getGooglePlusID());
                    json.put("nickname", googlePlusProfile.getNickname());
                    json.put("profileImageURL", googlePlusProfile.getProfileImageURL());
                    json.put("gender", googlePlusProfile.getGender().getValue());

                    jsonAppFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonAppFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // The log text and the Unity method both use the same callback name.
        Log.i("Zalvovan UnityPlugin Android", "nm_googlePlus_requestFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_googlePlus_requestFriends_callback", sb.toString());
    }
}
