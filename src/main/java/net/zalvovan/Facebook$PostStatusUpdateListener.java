package net.zalvovan;

/**
 * Callback for Facebook.postStatusUpdate (both forms).
 */
public interface Facebook$PostStatusUpdateListener {
	public abstract void onPost(Result result);
}
