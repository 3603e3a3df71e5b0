package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class FacebookPostStatusUpdateCallback implements Facebook.PostStatusUpdateListener {
    private final int handlerNum;

    FacebookPostStatusUpdateCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onPost(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // This posts to the same callback name as FacebookPostStatusUpdateWithNameCallback; the
        // handler number written first is the only way to tell the two replies apart.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_postStatusUpdate_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_postStatusUpdate_callback", sb.toString());
    }
}
