/*
 * Turns the answer to a request for the player's own Facebook profile into one text message. It
 * passes that message to Unity through UnitySendMessage, naming the game object in
 * NMUnityPlayerActivity._cbGameObject and the method nm_facebook_requestMyProfile_callback.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class FacebookRequestMyProfileCallback implements Facebook.RequestMyProfileListener {
    private final int handlerNum;

    FacebookRequestMyProfileCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onReceived(final Result result, final Facebook.FacebookProfile facebookProfile) {
        final StringBuilder sb = new StringBuilder();
        // The handler number given at construction goes first, so Unity can tie this reply to the
        // call that made the callback.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        if (facebookProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, facebookProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, facebookProfile.getFacebookID());
            NMUnityPlayerActivity.addStringValue(sb, facebookProfile.getName());
        }
        else {
            // Without a profile, three nulls take the place of player ID, Facebook ID and name, so
            // the message keeps the same field count.
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_requestMyProfile_callback", sb.toString());
    }
}
