package net.zalvovan;

import net.zalvovan.impl.ChannelCalls;

/**
 * Callback for Facebook.requestMyProfile.
 */
public interface Facebook$RequestMyProfileListener extends ChannelCalls.ProfileListener<Facebook$FacebookProfile> {
	public abstract void onReceived(Result result, Facebook$FacebookProfile profile);
}
