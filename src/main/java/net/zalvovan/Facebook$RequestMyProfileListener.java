package net.zalvovan;

/**
 * Callback for Facebook.requestMyProfile.
 */
public interface Facebook$RequestMyProfileListener {
	public abstract void onReceived(Result result, Facebook$FacebookProfile profile);
}
