/*
 * Callback that sends an empty-string message to the Unity object named by
 * defaultUnityServiceName, invoking its broadcastMethodName method. It logs at error level under
 * the tag IAP just before and just after the send.
 */
package com.zalvovan.gohwest;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.Log;

class UnitySendMessageCallback implements Callback {

    final UnityPlayerNativeActivity activity;

    UnitySendMessageCallback(UnityPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        String tag = "IAP";
        StringBuilder builder = new StringBuilder();
        // The logged line reads "UnitySendMessage - <service> -> <method> - start"; the second log
        // differs only by ending in "end".
        builder.append("UnitySendMessage").append(" - ");
        builder.append(UnityPlayerNativeActivity.defaultUnityServiceName).append(" -> ").append(UnityPlayerNativeActivity.broadcastMethodName).append(" - ");
        builder.append("start");
        Log.e(tag, builder.toString());
        UnityPlayer.UnitySendMessage(UnityPlayerNativeActivity.defaultUnityServiceName, UnityPlayerNativeActivity.broadcastMethodName, "");
        String tag2 = "IAP";
        StringBuilder builder2 = new StringBuilder();
        builder2.append("UnitySendMessage").append(" - ");
        builder2.append(UnityPlayerNativeActivity.defaultUnityServiceName).append(" -> ").append(UnityPlayerNativeActivity.broadcastMethodName).append(" - ");
        builder2.append("end");
        Log.e(tag2, builder2.toString());
    }
}
