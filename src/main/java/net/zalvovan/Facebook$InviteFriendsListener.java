package net.zalvovan;

import java.util.List;

/**
 * Callback for Facebook.inviteFriends: the Facebook IDs of the friends invited.
 */
public interface Facebook$InviteFriendsListener {
	public abstract void onInvite(Result result, List<String> invitedFacebookIDs);
}
