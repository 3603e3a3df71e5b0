/*
 * Sends Unity, as nm_push_getUsePushNotification_callback on the callback object, the handler
 * number, the result and whether the player takes pushes, in that order.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class GetUsePushNotificationCallback implements Push.GetUsePushNotificationListener {
    private final int handlerNum;

    GetUsePushNotificationCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onGet(final Result result, final boolean b) {
        final StringBuilder sb = new StringBuilder();
        // The handler number goes first so Unity can match this reply to its request.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        NMUnityPlayerActivity.addBooleanValue(sb, b);
        Log.i("Zalvovan UnityPlugin Android", "nm_push_getUsePushNotification_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_getUsePushNotification_callback", sb.toString());
    }
}
