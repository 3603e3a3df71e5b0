/*
 * Reports a friends request to Unity's callback object as unsupported. It sends the stored handler
 * number, a fixed result and two zero counts under the requestFriends callback name, and logs the
 * same string first.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class AppleGameCenterRequestFriendsCallback implements Runnable {
    private final int handlerNum;

    AppleGameCenterRequestFriendsCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void run() {
        Result result = new Result(196611, "Not Supported API");

        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        // The two zeros stand for the user list and then the app list, the same layout the other
        // friends callbacks write when both lists are empty.
        NMUnityPlayerActivity.addIntValue(sb, 0);
        NMUnityPlayerActivity.addIntValue(sb, 0);

        Log.i("Zalvovan UnityPlugin Android", "nm_appleGameCenter_requestFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_appleGameCenter_requestFriends_callback", sb.toString());
    }
}
