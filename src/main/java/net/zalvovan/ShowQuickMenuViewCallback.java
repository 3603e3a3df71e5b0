/*
 * Turns quick menu view events into strings for Unity, posted under
 * nm_uiview_showQuickMenuView_callback to the game object named in
 * NMUnityPlayerActivity._cbGameObject. A message is the handler number and then a code: opened 0,
 * closed 1, failed 2, rewarded 3. One Unity method gets all four events under that name, so it
 * tells them apart only by the code, and any change to a code must be made in both places.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class ShowQuickMenuViewCallback implements UiView.ShowViewListener {
    /**
     * This is fixed at construction and placed first in every message, so Unity can find the
     * caller waiting on this view.
     */
    private final int handlerNum;

    ShowQuickMenuViewCallback(int handlerNum) {
        super();
        this.handlerNum = handlerNum;
    }

    @Override
    public void onClosed() {
        StringBuilder output;
        output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        // A closed event writes 1 as its code.
        NMUnityPlayerActivity.addIntValue(output, 1);
        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showQuickMenuView_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showQuickMenuView_callback", output.toString());
    }

    @Override
    public void onFailed() {
        StringBuilder output;
        output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addIntValue(output, 2);
        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showQuickMenuView_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showQuickMenuView_callback", output.toString());
    }

    @Override
    public void onOpened() {
        StringBuilder output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addIntValue(output, 0);
        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showQuickMenuView_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showQuickMenuView_callback", output.toString());
    }

    @Override
    public void onRewarded() {
        StringBuilder output;
        output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addIntValue(output, 3);
        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showQuickMenuView_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showQuickMenuView_callback", output.toString());
    }
}
