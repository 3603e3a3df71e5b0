/*
 * Schedules, cancels and shows local notifications, with one alarm and one shown notification per
 * integer id. schedule builds an intent to this receiver carrying the message and the game's
 * extras, then sets a wake-up alarm with it. When the alarm fires, onReceive posts a notification
 * whose tap opens the app's launch activity with those same extras. cancel removes both the alarm
 * and the notification.
 */
package net.zalvovan.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

/**
 * Shows a local notification when its alarm falls due. Push schedules and cancels them here, one
 * alarm per notification id.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "nm_local_notification";
	private static final String EXTRA_ID = "nm_notification_id";
	private static final String EXTRA_MESSAGE = "nm_notification_message";

	/**
	 * Sets the alarm of id; the extras go as strings to the game when the player opens the
	 * notification.
	 */
	public static void schedule(Context context, int id, long triggerAtMillis, String message, Map<String, Object> extras) {
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		if (extras != null) {
			for (Map.Entry<String, Object> extra : extras.entrySet()) {
				intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
			}
		}
		// Put after the game's extras, so an extra of the same name cannot replace them.
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_MESSAGE, message);
		// The request code id keeps one PendingIntent per id; scheduling the same id again updates
		// its extras and replaces its earlier alarm.
		PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
	}

	/**
	 * Cancels the alarm of id and removes its notification; false when no alarm was set for id.
	 */
	public static boolean cancel(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		// FLAG_NO_CREATE looks up without creating, giving null when id has no pending alarm.
		PendingIntent operation = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		// The shown notification was already removed above, even when this returns false.
		if (operation == null) {
			return false;
		}
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
		// Cancelling the PendingIntent as well makes a later cancel of id return false.
		operation.cancel();
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra(EXTRA_ID, 0);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		// Null for a package without a launcher activity; the notification then opens nothing when
		// tapped.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.putExtras(intent);
			builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// 0 when the app declares no icon; a small icon is required, so a system one stands in.
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra(EXTRA_MESSAGE))
				.setAutoCancel(true);
		notificationManager.notify(id, builder.build());
	}
}
