package net.zalvovan;

import android.app.Activity;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.SessionNetwork;
import net.zalvovan.push.LocalNotificationReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pushes through the game server (as the signed-in player), and local notifications.
 */
public abstract class Push {
	private final static String TAG = "Push";

	/**
	 * The server's answer, on the UI thread: data is resultData, empty on failure. Without a
	 * session it comes at once, on the caller's thread.
	 */
	private interface Answer {
		void onAnswer(Result result, JSONObject data);
	}

	/**
	 * Sends message as a push to the players aids.
	 */
	public static void sendPushNotification(String message, List<?> aids, final Push.SendPushNotificationListener listener) {
		Log.APICalled("void Push.sendPushNotification()", "Parameters\nmessage : " + message + "\naids : " + aids + "\nlistener : " + listener);
		send(message, null, aids, listener);
	}

	/**
	 * Sends message as a push of notificationID to the players aids.
	 */
	public static void sendPushNotification(String message, int notificationID, List<?> aids, final Push.SendPushNotificationListener listener) {
		Log.APICalled("void Push.sendPushNotification()", "Parameters\nmessage : " + message + "\nnotificationID : " + notificationID + "\naids : " + aids + "\nlistener : " + listener);
		send(message, notificationID, aids, listener);
	}

	private static void send(String message, Integer notificationID, List<?> aids, final Push.SendPushNotificationListener listener) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("message", message);
		body.put("aids", aids == null ? new ArrayList<Object>() : aids);
		post("/send", body, notificationID, new Answer() {
			public void onAnswer(Result result, JSONObject data) {
				listener.onSend(result);
			}
		});
	}

	/**
	 * Turns the player's pushes on or off.
	 */
	public static void setUsePushNotification(boolean usage, final Push.SetUsePushNotificationListener listener) {
		Log.APICalled("void Push.setUsePushNotification()", "Parameters\nusage : " + usage + "\nlistener : " + listener);
		setUse(usage, null, listener);
	}

	/**
	 * Turns the player's pushes of notificationID on or off.
	 */
	public static void setUsePushNotification(boolean usage, int notificationID, final Push.SetUsePushNotificationListener listener) {
		Log.APICalled("void Push.setUsePushNotification()", "Parameters\nusage : " + usage + "\nnotificationID : " + notificationID + "\nlistener : " + listener);
		setUse(usage, notificationID, listener);
	}

	private static void setUse(boolean usage, Integer notificationID, final Push.SetUsePushNotificationListener listener) {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("use", usage);
		post("/setUse", body, notificationID, new Answer() {
			public void onAnswer(Result result, JSONObject data) {
				listener.onSet(result);
			}
		});
	}

	/**
	 * Whether the player takes pushes.
	 */
	public static void getUsePushNotification(final Push.GetUsePushNotificationListener listener) {
		Log.APICalled("void Push.getUsePushNotification()", "Parameters\nlistener : " + listener);
		post("/getUse", new HashMap<String, Object>(), null, new Answer() {
			public void onAnswer(Result result, JSONObject data) {
				listener.onGet(result, data.optBoolean("use"));
			}
		});
	}

	/**
	 * Whether the player takes pushes, for each notification id the player has set.
	 */
	public static void getUsePushNotificationList(final Push.GetUsePushNotificationListListener listener) {
		Log.APICalled("void Push.getUsePushNotificationList()", "Parameters\nlistener : " + listener);
		post("/getUseList", new HashMap<String, Object>(), null, new Answer() {
			public void onAnswer(Result result, JSONObject data) {
				List<Push.UsePush> list = new ArrayList<Push.UsePush>();
				JSONArray usePushList = data.optJSONArray("usePushList");
				for (int i = 0; usePushList != null && i < usePushList.length(); i++) {
					JSONObject usePush = usePushList.optJSONObject(i);
					list.add(new Push.UsePush(usePush.optInt("notificationId"), usePush.optBoolean("use")));
				}
				listener.onGet(result, list);
			}
		});
	}

	/**
	 * Schedules a notification showing message at scheduledTimeStamp (seconds since 1970), under
	 * notificationID. type is not used. Returns notificationID, or -1 when nothing was scheduled.
	 */
	public static int setLocalNotification(int notificationID, String scheduledTimeStamp, int type, String message, Map<String, Object> extras) {
		Log.APICalled("int Push.setLocalNotification()", "Parameters\nnotificationID : " + notificationID + "\nscheduledTimeStamp : " + scheduledTimeStamp + "\ntype : " + type + "\nmessage : " + message + "\nextras : " + extras);
		Activity activity = getActivity();
		if (activity == null) {
			return -1;
		}
		long triggerAtMillis;
		try {
			triggerAtMillis = Long.parseLong(scheduledTimeStamp.trim()) * DateUtils.SECOND_IN_MILLIS;
		} catch (RuntimeException e) {
			Log.e(TAG, "scheduledTimeStamp is not a number : " + scheduledTimeStamp);
			return -1;
		}
		LocalNotificationReceiver.schedule(activity, notificationID, triggerAtMillis, message, extras);
		return notificationID;
	}

	/**
	 * Cancels the local notification notificationID, scheduled or shown. false when there is none.
	 */
	public static boolean cancelLocalNotification(int notificationID) {
		Log.APICalled("boolean Push.cancelLocalNotification()", "Parameters\nnotificationID : " + notificationID);
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}
		return LocalNotificationReceiver.cancel(activity, notificationID);
	}

	private static Activity getActivity() {
		Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
		}
		return activity;
	}

	/**
	 * Posts body, with notificationID when given and the player's id and game token, to pushUrl +
	 * path. Without the session's Activity the answer is 196610 "Activity is null".
	 */
	private static void post(String path, Map<String, Object> body, Integer notificationID, final Answer answer) {
		final Activity activity = getActivity();
		if (activity == null) {
			answer.onAnswer(new Result(196610, "Activity is null"), new JSONObject());
			return;
		}
		if (notificationID != null) {
			body.put("notificationId", notificationID);
		}
		SessionImpl sessionImpl = SessionImpl.getInstance();
		body.put("playerId", sessionImpl.getPlayerID());
		body.put("gameToken", sessionImpl.getGameToken());
		String pushUrl = sessionImpl.getUrl("pushUrl");

		new HttpAsyncTask(pushUrl == null ? null : pushUrl + path, HttpAsyncTask.POST).execute(new JSONObject(body), new HttpAsyncTask.HttpAsyncTaskListener() {
			public void onReceive(Result result, String content) {
				final Result pushResult = SessionNetwork.serverResult(result, content);
				JSONObject data = pushResult.isSuccess() ? SessionNetwork.serverData(content) : null;
				final JSONObject answerData = data == null ? new JSONObject() : data;
				Log.d(TAG, "push_callback " + pushResult + "\ndata : " + answerData);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						answer.onAnswer(pushResult, answerData);
					}
				});
			}
		});
	}

	public interface GetUsePushNotificationListListener {
		public void onGet(Result result, List<Push.UsePush> usePushList);
	}

	public interface GetUsePushNotificationListener {
		public void onGet(Result result, boolean use);
	}

	public interface SendPushNotificationListener {
		public void onSend(Result result);
	}

	public interface SetUsePushNotificationListener {
		public void onSet(Result result);
	}

	/**
	 * Whether the player takes pushes of one notification id.
	 */
	public static class UsePush {
		private final int notificationID;
		private final boolean use;

		public UsePush(int notificationID, boolean use) {
			this.notificationID = notificationID;
			this.use = use;
		}

		public int getNotificationID() {
			return notificationID;
		}

		public boolean isUse() {
			return use;
		}
	}
}
