package net.zalvovan;

public interface Push$SendPushNotificationListener {
	public void onSend(Result result);
}
