/*
 * Completes a channel connection for the owning LoadChannelConnectionHandler. The new player ID,
 * device key, token, key lists and player object arrive at construction. Only when the connect
 * succeeds are they persisted and swapped into the session, after which channel logout runs for
 * the connected channel. The select listener is answered in either case, with the connect result
 * passed through unchanged.
 */
package net.zalvovan.impl;

import java.util.List;

import net.zalvovan.Channel;
import net.zalvovan.Result;
import net.zalvovan.Session;

import org.json.JSONObject;

class ConnectToChannelHandler implements Session.ConnectToChannelListener {

    final SessionImpl.LoadChannelConnectionHandler owner;
    private final String newPlayerID;
    private final String newDeviceKey;
    private final String gameToken;
    private final JSONObject cipherKeyList;
    private final JSONObject hmacInfoList;
    private final JSONObject player;
    private final Channel channel;
    private final Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener;

    ConnectToChannelHandler(SessionImpl.LoadChannelConnectionHandler owner, String newPlayerID, String newDeviceKey, String gameToken,
                            JSONObject cipherKeyList, JSONObject hmacInfoList, JSONObject player,
                            Channel channel, Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener) {
        this.owner = owner;
        this.newPlayerID = newPlayerID;
        this.newDeviceKey = newDeviceKey;
        this.gameToken = gameToken;
        this.cipherKeyList = cipherKeyList;
        this.hmacInfoList = hmacInfoList;
        this.player = player;
        this.channel = channel;
        this.selectChannelConnectOptionListener = selectChannelConnectOptionListener;
    }

    @Override
    public void onConnect(Result result, List<Session.ChannelConnectOption> connectOptions) {

        // connectOptions is ignored; a failed connect leaves the session's previous player ID,
        // token and keys as they were.
        if (result.isSuccess()) {

            // Only the player ID and device key go to persistent storage; the token, key lists and
            // player object are kept only in session fields.
            SessionDataManager.setPlayerID(owner.sessionImpl.getApplicationContext(), newPlayerID);
            SessionDataManager.setDeviceKey(owner.sessionImpl.getApplicationContext(), newDeviceKey);

            owner.sessionImpl.playerID = newPlayerID;
            owner.sessionImpl.gameToken = gameToken;
            owner.sessionImpl.cipherKeyList = cipherKeyList;
            owner.sessionImpl.hmacInfoList = hmacInfoList;
            owner.sessionImpl.player = player;

            owner.sessionImpl.channelLogoutWithoutCurrentChannel(channel);
        }

        // Called on both branches so the caller always hears back, and placed after the updates so
        // that on success the listener sees the new session state.
        owner.sessionImpl.responseOnSelect(channel, selectChannelConnectOptionListener, result);
    }
}
