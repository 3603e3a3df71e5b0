package net.zalvovan;

import java.util.List;

/**
 * Callback for Facebook.requestFriends: the friends, those who play the game first (with their
 * player IDs).
 */
public interface Facebook$RequestFriendsListener {
	public abstract void onReceived(Result result, List<Facebook$FacebookProfile> friends);
}
