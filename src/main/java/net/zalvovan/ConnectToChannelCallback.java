/*
 * Turns the reply to a channel connect into one string and sends it to Unity's callback object as
 * nm_session_connectToChannel_callback. ConnectToChannelRunnable creates it with the caller's
 * handler number. onConnect writes the handler number, the result, an option count and then five
 * flat fields per option, in that order, and the Unity side has to read them back in that same
 * order.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

class ConnectToChannelCallback implements Session.ConnectToChannelListener {
    final ConnectToChannelRunnable parent;
    private final int handlerNum;

    ConnectToChannelCallback(final ConnectToChannelRunnable parent, final int handlerNum) {
        this.parent = parent;
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onConnect(final Result result, final List<Session.ChannelConnectOption> list) {
        final StringBuilder sb = new StringBuilder();
        // The handler number comes first, so the reply can be matched to the call that was given
        // that number.
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // A null list is written as a count of 0 with no entries, the same as an empty one. For
        // two options, the count 2 is followed by ten fields.
        if (list != null) {
            NMUnityPlayerActivity.addIntValue(sb, list.size());
            for (final Session.ChannelConnectOption channelConnectOption : list) {
                NMUnityPlayerActivity.addIntValue(sb, channelConnectOption.getType().getValue());
                NMUnityPlayerActivity.addStringValue(sb, channelConnectOption.getPlayerID());
                NMUnityPlayerActivity.addIntValue(sb, NMUnityPlayerActivity.getChannelNumber(channelConnectOption.getChannel()));
                NMUnityPlayerActivity.addStringValue(sb, channelConnectOption.getChannelID());
                NMUnityPlayerActivity.addStringValue(sb, channelConnectOption.getRegion());
            }
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_session_connectToChannel_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_connectToChannel_callback", sb.toString());
    }
}
