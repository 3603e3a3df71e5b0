/*
 * Relays a sign-in outcome through the session of the owning CreateChannelConnectionHandler. The
 * channel and select listener captured at construction go to responseOnSelect together with the
 * sign-in result. Nothing is stored on success, and the returned connect options are ignored.
 */
package net.zalvovan.impl;

import java.util.List;

import net.zalvovan.Channel;
import net.zalvovan.Result;
import net.zalvovan.Session;

class SignInHandler implements Session.SignInListener {

    final SessionImpl.CreateChannelConnectionHandler owner;
    private final Channel channel;
    private final Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener;

    SignInHandler(SessionImpl.CreateChannelConnectionHandler owner, Channel channel, Session.SelectChannelConnectOptionListener selectChannelConnectOptionListener) {
        this.owner = owner;
        this.channel = channel;
        this.selectChannelConnectOptionListener = selectChannelConnectOptionListener;
    }

    @Override
    public void onSignIn(Result result, List<Session.ChannelConnectOption> connectOptions) {
        owner.sessionImpl.responseOnSelect(channel, selectChannelConnectOptionListener, result);
    }
}
