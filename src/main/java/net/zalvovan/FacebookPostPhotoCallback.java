/*
 * Passes the result of Facebook.postPhoto to Unity as nm_facebook_postPhoto_callback, written as
 * the handler number followed by the result. Facebook.postPhoto sets result 0 right after calling
 * FacebookPlatform.postPhoto.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class FacebookPostPhotoCallback implements Facebook.PostPhotoListener {
    private final int handlerNum;

    FacebookPostPhotoCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onPost(final Result result) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_facebook_postPhoto_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_facebook_postPhoto_callback", sb.toString());
    }
}
