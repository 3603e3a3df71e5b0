package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class KakaoSendMessageCallback implements Kakao.SendMessageListener {
    private final int handlerNum;

    KakaoSendMessageCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSend(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // This shares its callback name with KakaoSendMessageWithBitmapCallback, so only the
        // handler number lets Unity match this reply to its request.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_sendMessage_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_sendMessage_callback", sb.toString());
    }
}
