package net.zalvovan.impl;

import net.zalvovan.Channel;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

import org.json.JSONObject;

/**
 * The LoadChannelConnection step of selectChannelConnectOption: the server has given this device
 * the identity of the player the channel account belongs to. Connecting the channel for that
 * player applies the identity (ConnectToChannelHandler), which answers the select listener.
 */
class SessionImpl$49 implements HttpAsyncTaskListener {

    final SessionImpl sessionImpl;
    private final Channel channel;
    private final Session.SelectChannelConnectOptionListener listener;

    SessionImpl$49(SessionImpl sessionImpl, Channel channel, Session.SelectChannelConnectOptionListener listener) {
        this.sessionImpl = sessionImpl;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void onReceive(Result result, String response) {
        Result selectResult = SessionNetwork.serverResult(result, response);
        if (!selectResult.isSuccess()) {
            sessionImpl.responseOnSelect(channel, listener, selectResult);
            return;
        }

        JSONObject data = SessionNetwork.serverData(response);
        String newPlayerID = data.optString("playerId");
        String newDeviceKey = data.optString("deviceKey");
        String gameToken = data.optString("gameToken");
        ConnectToChannelHandler handler = new ConnectToChannelHandler(this, newPlayerID, newDeviceKey, gameToken,
                data.optJSONObject("cipherKeyList"), data.optJSONObject("hmacInfoList"), data.optJSONObject("player"),
                channel, listener);
        sessionImpl.connectToChannel(channel, newPlayerID, newDeviceKey, gameToken, handler);
    }
}
