package net.zalvovan;

public interface Push$SetUsePushNotificationListener {
	public void onSet(Result result);
}
