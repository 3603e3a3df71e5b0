package net.zalvovan;

/**
 * Callback for Facebook.deleteInviters.
 */
public interface Facebook$DeleteInvitersListener {
	public abstract void onDelete(Result result);
}
