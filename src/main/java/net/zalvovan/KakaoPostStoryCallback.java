/*
 * Tells Unity, through nm_kakao_postStory_callback on the callback object, how posting a Kakao
 * story ended, sending only the handler number and the result.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class KakaoPostStoryCallback implements Kakao.PostStoryListener {
    private final int handlerNum;

    KakaoPostStoryCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onPost(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // The handler number goes first so Unity can match the reply to its request.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_postStory_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_postStory_callback", sb.toString());
    }
}
