package net.zalvovan;

import java.util.List;

/**
 * Callback for Facebook.requestInviters: the users whose invitations the player has received,
 * those who play the game first (with their player IDs).
 */
public interface Facebook$RequestInvitersListener {
	public abstract void onReceived(Result result, List<Facebook$FacebookProfile> inviters);
}
