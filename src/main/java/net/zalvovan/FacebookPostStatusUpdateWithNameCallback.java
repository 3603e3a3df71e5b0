package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class FacebookPostStatusUpdateWithNameCallback implements Facebook.PostStatusUpdateListener {
    private final int handlerNum;

    FacebookPostStatusUpdateWithNameCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onPost(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // This posts to the same callback name as FacebookPostStatusUpdateCallback, with the same
        // two fields, so only the handler number distinguishes the replies.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_postStatusUpdate_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_postStatusUpdate_callback", sb.toString());
    }
}
