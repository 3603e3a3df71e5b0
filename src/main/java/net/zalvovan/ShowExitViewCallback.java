/*
 * Tells Unity the game was closed from the exit view by posting a string that holds only the
 * handler number under nm_uiview_showExitView_callback; no event code follows it because this
 * listener has a single event.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class ShowExitViewCallback implements UiView.CloseGameListener {
    private final int handlerNum;

    ShowExitViewCallback(int handlerNum) {
        super();
        this.handlerNum = handlerNum;
    }

    @Override
    public void onGameClosed() {
        StringBuilder output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showExitView_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showExitView_callback", output.toString());
    }
}
