/*
 * Passes the per-notification push settings to Unity as
 * nm_push_getUsePushNotificationList_callback. The message holds the handler number, the result,
 * an entry count, then one ID and flag pair per entry.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

class GetUsePushNotificationListCallback implements Push.GetUsePushNotificationListListener {
    private final int handlerNum;

    GetUsePushNotificationListCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onGet(final Result result, final List<Push.UsePush> list) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // A null list and an empty list both send a count of 0 with no pairs. For example, entries
        // (5, on) and (7, off) give handler, result, 2, 5, true, 7, false.
        if (list != null && list.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, list.size());
            for (final Push.UsePush usePush : list) {
                NMUnityPlayerActivity.addIntValue(sb, usePush.getNotificationID());
                NMUnityPlayerActivity.addBooleanValue(sb, usePush.isUse());
            }
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_push_getUsePushNotificationList_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_push_getUsePushNotificationList_callback", sb.toString());
    }
}
