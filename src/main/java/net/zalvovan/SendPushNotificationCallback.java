package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SendPushNotificationCallback implements Push.SendPushNotificationListener {
    private final int handlerNum;

    SendPushNotificationCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSend(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // The handler number goes first so the reply can be tied to its call;
        // SendPushNotificationWithNotificationIDCallback posts to the same callback name, so this
        // field is the only thing that separates them.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_push_sendPushNotification_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_sendPushNotification_callback", sb.toString());
    }
}
