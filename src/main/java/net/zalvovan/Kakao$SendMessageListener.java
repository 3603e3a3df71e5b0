package net.zalvovan;

/**
 * Callback for Kakao.sendMessage (both forms).
 */
public interface Kakao$SendMessageListener {
	public abstract void onSend(Result result);
}
