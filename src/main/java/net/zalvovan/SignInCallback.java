/*
 * Turns a sign-in answer into one message for Unity and logs it. The message holds the handler
 * number given at construction, then the result, then the channel connect options as a count
 * followed by five fields for each option. It is sent to nm_session_signIn_callback on the object
 * named by NMUnityPlayerActivity._cbGameObject.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

class SignInCallback implements Session.SignInListener {
    private final int handlerNum;

    SignInCallback(int handlerNum) {
        super();
        this.handlerNum = handlerNum;
    }

    @Override
    public void onSignIn(Result result, List<Session.ChannelConnectOption> options) {
        StringBuilder output = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(output, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(output, result);
        // A null list is written as count 0, the same as an empty one, so the receiver reads no
        // option fields. Two options give a count of 2 followed by ten fields.
        if(options != null) {
            NMUnityPlayerActivity.addIntValue(output, options.size());
            for(Session.ChannelConnectOption option : options) {
                NMUnityPlayerActivity.addIntValue(output, option.getType().getValue());
                NMUnityPlayerActivity.addStringValue(output, option.getPlayerID());
                NMUnityPlayerActivity.addIntValue(output, NMUnityPlayerActivity.getChannelNumber(option.getChannel()));
                NMUnityPlayerActivity.addStringValue(output, option.getChannelID());
                NMUnityPlayerActivity.addStringValue(output, option.getRegion());
            }
        } else {
            NMUnityPlayerActivity.addIntValue(output, 0);
        }

        Log.i("Zalvovan UnityPlugin Android", "nm_session_signIn_callback : " + output.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_signIn_callback", output.toString());
    }
}
