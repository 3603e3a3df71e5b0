package net.zalvovan.impl;

import net.zalvovan.Channel;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

/**
 * The CreateChannelConnection step of selectChannelConnectOption: the server has freed the
 * channel account. A new player signs in on this device and, signing in to the channel again,
 * takes the account; SignInHandler answers the select listener with that sign-in's result.
 */
class SessionImpl$50 implements HttpAsyncTaskListener {

    final SessionImpl sessionImpl;
    private final Channel channel;
    private final Session.SelectChannelConnectOptionListener listener;

    SessionImpl$50(SessionImpl sessionImpl, Channel channel, Session.SelectChannelConnectOptionListener listener) {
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

        // The other channels belong to the previous player.
        sessionImpl.channelLogoutWithoutCurrentChannel(channel);
        sessionImpl.signIn(new SignInHandler(this, channel, listener), true, false);
    }
}
