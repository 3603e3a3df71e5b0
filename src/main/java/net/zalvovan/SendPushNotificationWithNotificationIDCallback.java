package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SendPushNotificationWithNotificationIDCallback implements Push.SendPushNotificationListener {
    private final int handlerNum;

    SendPushNotificationWithNotificationIDCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSend(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // Same payload and callback name as SendPushNotificationCallback, so Unity can tell the two
        // replies apart only by the handler number written first.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_push_sendPushNotification_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_sendPushNotification_callback", sb.toString());
    }
}
