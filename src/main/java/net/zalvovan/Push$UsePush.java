package net.zalvovan;

/**
 * Whether the player takes pushes of one notification id.
 */
public class Push$UsePush {
	private final int notificationID;
	private final boolean use;

	public Push$UsePush(int notificationID, boolean use) {
		this.notificationID = notificationID;
		this.use = use;
	}

	public int getNotificationID() {
		return notificationID;
	}

	public boolean isUse() {
		return use;
	}
}
