/*
 * Sends the Facebook IDs invited by Facebook.inviteFriends to Unity as
 * nm_facebook_inviteFriends_callback. The reply holds the handler number, the result and a count,
 * and when the count is above zero it also holds a single JSON array string of objects keyed
 * facebookID.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookInviteFriendsCallback implements Facebook.InviteFriendsListener {
    private final int handlerNum;

    FacebookInviteFriendsCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onInvite(final Result result, final List<String> list) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // Facebook.inviteFriends gives a null list when its check fails; a null list and an empty
        // one both write count 0 and no array.
        if (list != null && list.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, list.size());
            final JSONArray array = new JSONArray();
            for (final String s : list) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("facebookID", s);
                    array.put(jsonObject);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // For the IDs "1" and "2", the count 2 has already been appended, and this appends
            // [{"facebookID":"1"},{"facebookID":"2"}] as one string value.
            NMUnityPlayerActivity.addStringValue(sb, array.toString());
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_inviteFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_inviteFriends_callback", sb.toString());
    }
}
