package net.zalvovan;

public interface Push$GetUsePushNotificationListener {
	public void onGet(Result result, boolean use);
}
