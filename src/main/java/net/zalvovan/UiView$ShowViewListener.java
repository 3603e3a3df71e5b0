package net.zalvovan;

/**
 * The events of a view, on the UI thread.
 */
public interface UiView$ShowViewListener {
	/** The view is on screen. */
	public void onOpened();

	/** The view was closed (the quick menu: removed by UiView.hideQuickMenuView). */
	public void onClosed();

	/** The view cannot be shown. */
	public void onFailed();

	/** The view granted a reward. */
	public void onRewarded();
}
