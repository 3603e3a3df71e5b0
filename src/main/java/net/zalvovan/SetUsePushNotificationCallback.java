package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SetUsePushNotificationCallback implements Push.SetUsePushNotificationListener {
    private final int handlerNum;

    SetUsePushNotificationCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSet(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // The payload is the handler number, then the result.
        // SetUsePushNotificationWithNotificationIDCallback posts to the same callback name, so both
        // must keep this field order.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_push_setUsePushNotification_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_setUsePushNotification_callback", sb.toString());
    }
}
