/*
 * Reports a channel sign-in outcome to Unity as one string under
 * nm_session_setChannelSignIn_callback: the handler number from construction, then the result,
 * then the channel as an int from NMUnityPlayerActivity.getChannelNumber.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class SetChannelSignInCallback implements Session.ChannelSignInListener {
    private final int handlerNum;

    SetChannelSignInCallback(int handlerNum) {
        super();
        this.handlerNum = handlerNum;
    }

    @Override
    public void onChannelSignIn(Result result, Channel channel) {
        StringBuilder output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(output, result);
        // The channel is written after the result, so Unity reads it as the third field.
        NMUnityPlayerActivity.addIntValue(output, NMUnityPlayerActivity.getChannelNumber(channel));
        Log.i("Zalvovan UnityPlugin Android", "nm_session_setChannelSignIn_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_setChannelSignIn_callback", output.toString());
    }
}
