/*
 * Relays the result of a Kakao unregister to Unity. Only the handler number and the result are
 * sent, under nm_kakao_unregister_callback, and the same string is logged first.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class KakaoUnregisterCallback implements Kakao.UnregisterListener {
    private final int handlerNum;

    KakaoUnregisterCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onUnregister(final Result result) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_unregister_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_unregister_callback", sb.toString());
    }
}
