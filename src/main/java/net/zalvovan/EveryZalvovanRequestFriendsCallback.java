/*
 * Turns an EveryZalvovan friends response into one string and hands it to Unity's callback object
 * through UnitySendMessage. The handler number comes first so the reply can be matched to its
 * request, then the result. After that come the user friend list and then the app friend list,
 * even though the listener receives the app list first. Each non-empty list is written as its
 * count followed by a JSON array of profile objects, and a null or empty list is written as a
 * single zero.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.EveryZalvovan.EveryZalvovanProfile;

import org.json.JSONArray;
import org.json.JSONObject;

class EveryZalvovanRequestFriendsCallback implements EveryZalvovan.RequestFriendsListener {
    private final int handlerNum;

    EveryZalvovanRequestFriendsCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final List<EveryZalvovanProfile> appFriendList, final List<EveryZalvovanProfile> userFriendList) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        // Null and empty lists take the same branch, so both produce a count of 0 with no JSON
        // string after it.
        if (userFriendList != null && userFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, userFriendList.size());

            JSONArray jsonUserFriendList = new JSONArray();

            for (EveryZalvovanProfile everyZalvovanProfile : userFriendList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("playerID", everyZalvovanProfile.getPlayerID());
                    json.put("everyZalvovanID", everyZalvovanProfile.getEveryZalvovanID());
                    json.put("nickname", everyZalvovanProfile.getNickname());
                    json.put("profileImageURL", everyZalvovanProfile.getProfileImageURL());
                    json.put("profileThumbnailImageURL", everyZalvovanProfile.getProfileThumbnailImageURL());
                    json.put("statusMessage", everyZalvovanProfile.getStatusMessage());

                    jsonUserFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonUserFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // The app list uses the same encoding and the same six keys per profile as the user list.
        if (appFriendList != null && appFriendList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, appFriendList.size());

            JSONArray jsonAppFriendList = new JSONArray();

            for (EveryZalvovanProfile everyZalvovanProfile : appFriendList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("playerID", everyZalvovanProfile.getPlayerID());
                    json.put("everyZalvovanID", everyZalvovanProfile.getEveryZalvovanID());
                    json.put("nickname", everyZalvovanProfile.getNickname());
                    json.put("profileImageURL", everyZalvovanProfile.getProfileImageURL());
                    json.put("profileThumbnailImageURL", everyZalvovanProfile.getProfileThumbnailImageURL());
                    json.put("statusMessage", everyZalvovanProfile.getStatusMessage());

                    jsonAppFriendList.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            NMUnityPlayerActivity.addStringValue(sb, jsonAppFriendList.toString());
        } else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }

        // The log line and the Unity method share the callback name, and both receive the
        // identical string.
        Log.i("Zalvovan UnityPlugin Android", "nm_everyZalvovan_requestFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_everyZalvovan_requestFriends_callback", sb.toString());
    }
}
