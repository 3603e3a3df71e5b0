/*
 * Passes the result of Facebook.deleteInviters to Unity as nm_facebook_deleteInviters_callback. It
 * is written as the handler number and then the result, and the handler number ties the reply to
 * the request that was given it.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class FacebookDeleteInvitersCallback implements Facebook.DeleteInvitersListener {
    private final int handlerNum;

    FacebookDeleteInvitersCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onDelete(final Result result) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_deleteInviters_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_deleteInviters_callback", sb.toString());
    }
}
