package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class NMUnityPlayerActivity$36 implements Kakao.SendMessageListener {
    private final int handlerNum;

    NMUnityPlayerActivity$36(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSend(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // This shares its callback name with $37, so only the handler number lets Unity match this
        // reply to its request.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_sendMessage_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_sendMessage_callback", sb.toString());
    }
}
