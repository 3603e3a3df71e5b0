/*
 * Turns the SDK's reward-view-data reply into one string and posts it to Unity under
 * nm_uiview_requestRewardViewData_callback, on the game object named by
 * NMUnityPlayerActivity._cbGameObject. The payload starts with the handler number from
 * construction and then the result, so Unity can pair the reply with its request.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

class RequestRewardViewDataCallback implements UiView.RequestRewardViewDataListener {
    private final int handlerNum;

    RequestRewardViewDataCallback(int handlerNum) {
        super();
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(Result result, List<UiView.RewardViewData> rewardDataList) {
        StringBuilder output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(output, result);
        // A null list and an empty list both encode as a count of 0 with no entries, so a count
        // always follows the result; two entries give a count of 2 and then eight strings.
        if(rewardDataList != null && rewardDataList.size() > 0) {
            NMUnityPlayerActivity.addIntValue(output, rewardDataList.size());
            // Each entry writes these four strings in this fixed order, and Unity must read them
            // in the same order.
            for(UiView.RewardViewData rewardData : rewardDataList) {
                NMUnityPlayerActivity.addStringValue(output, rewardData.getRewardCode());
                NMUnityPlayerActivity.addStringValue(output, rewardData.getGameName());
                NMUnityPlayerActivity.addStringValue(output, rewardData.getRewardDescription());
                NMUnityPlayerActivity.addStringValue(output, rewardData.getItemImageUrl());
            }
        } else {
            NMUnityPlayerActivity.addIntValue(output, 0);
        }

        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_requestRewardViewData_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_requestRewardViewData_callback", output.toString());
    }
}
