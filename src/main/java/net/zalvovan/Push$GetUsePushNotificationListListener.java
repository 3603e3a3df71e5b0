package net.zalvovan;

import java.util.List;

public interface Push$GetUsePushNotificationListListener {
	public void onGet(Result result, List<Push$UsePush> usePushList);
}
