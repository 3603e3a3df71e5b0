/*
 * Passes the outcome of choosing a channel connect option to Unity. The handler number and the
 * result are written into one string, which is logged and then sent to the callback object's
 * nm_session_selectChannelConnectOption_callback method.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SelectChannelConnectOptionCallback implements Session.SelectChannelConnectOptionListener {
    private final int handlerNum;

    SelectChannelConnectOptionCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onSelect(final Result result) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        Log.i("Zalvovan UnityPlugin Android", "nm_session_selectChannelConnectOption_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_selectChannelConnectOption_callback", sb.toString());
    }
}
