package net.zalvovan;

/**
 * Told when the player confirms the exit view, before the activity finishes.
 */
public interface UiView$CloseGameListener {
	public void onGameClosed();
}
