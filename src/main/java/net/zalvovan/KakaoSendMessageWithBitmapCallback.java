/*
 * Reports the end of a Kakao message send to Unity as a text payload, built with the
 * NMUnityPlayerActivity helpers and sent to its callback game object.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class KakaoSendMessageWithBitmapCallback implements Kakao.SendMessageListener {
    /**
     * Set once by the constructor and written first in each payload, so Unity can match the reply
     * to its request.
     */
    private final int handlerNum;

    KakaoSendMessageWithBitmapCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSend(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // Same layout and callback name as KakaoSendMessageCallback: the handler number, then the
        // result, with nothing after.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_sendMessage_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_sendMessage_callback", sb.toString());
    }
}
