package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SetUsePushNotificationWithNotificationIDCallback implements Push.SetUsePushNotificationListener {
    private final int handlerNum;

    SetUsePushNotificationWithNotificationIDCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onSet(final Result result) {
        final StringBuilder sb = new StringBuilder();
        // This must keep the same field order as SetUsePushNotificationCallback, because both
        // replies arrive at the same Unity method under one callback name.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        Log.i("Zalvovan UnityPlugin Android", "nm_push_setUsePushNotification_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_setUsePushNotification_callback", sb.toString());
    }
}
