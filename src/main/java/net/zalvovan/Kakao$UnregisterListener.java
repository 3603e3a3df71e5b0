package net.zalvovan;

/**
 * Callback for Kakao.unregister.
 */
public interface Kakao$UnregisterListener {
	public abstract void onUnregister(Result result);
}
