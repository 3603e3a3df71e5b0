/*
 * Sends the users whose invitations the player received, from Facebook.requestInviters, to Unity
 * as nm_facebook_requestInviters_callback. The layout is the same as the friends reply: the
 * handler number, the result, a count, and then one JSON array string of playerID, facebookID and
 * name objects. Inviters who play the game come first.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookRequestInvitersCallback implements Facebook.RequestInvitersListener {
    private final int handlerNum;

    FacebookRequestInvitersCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onReceived(final Result result, final List<Facebook.FacebookProfile> list) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // Facebook.requestInviters passes a null list when the request fails; that case and an
        // empty list both write count 0 with no array after it.
        if (list != null && list.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, list.size());
            final JSONArray array = new JSONArray();
            for (final Facebook.FacebookProfile facebookProfile : list) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    // A null player ID or name leaves its key out of the object, because
                    // org.json's put removes a key given a null value.
                    jsonObject.put("playerID", facebookProfile.getPlayerID());
                    jsonObject.put("facebookID", facebookProfile.getFacebookID());
                    jsonObject.put("name", facebookProfile.getName());
                    array.put(jsonObject);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            NMUnityPlayerActivity.addStringValue(sb, array.toString());
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_requestInviters_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_requestInviters_callback", sb.toString());
    }
}
