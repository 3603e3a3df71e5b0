/*
 * Answers a my-profile request with a fixed not-supported result. It sends the handler number, the
 * result and three null strings to Unity's callback object under the requestMyProfile method name.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class AppleGameCenterRequestMyProfileCallback implements Runnable {
    private final int handlerNum;

    AppleGameCenterRequestMyProfileCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void run() {
        Result result = new Result(196611, "Not Supported API");

        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        // The three null strings fill the profile fields even though no profile exists, so the
        // number of fields written stays the same.
        NMUnityPlayerActivity.addStringValue(sb, null);
        NMUnityPlayerActivity.addStringValue(sb, null);
        NMUnityPlayerActivity.addStringValue(sb, null);

        Log.i("Zalvovan UnityPlugin Android", "nm_appleGameCenter_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_appleGameCenter_requestMyProfile_callback", sb.toString());
    }
}
