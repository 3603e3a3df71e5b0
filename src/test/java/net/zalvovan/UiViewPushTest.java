package net.zalvovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvovan.gohwest.R;
import com.zalvovan.gohwest.UnityPlayerNativeActivity;

import java.util.Collections;
import java.util.Map;

import net.zalvovan.impl.SessionImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The views and push as Unity calls them, against the game server stand-in's pages and state. */
public class UiViewPushTest extends UnityTestBase {
    /**
     * Success header of a result payload, built as s() builds fields: the length-prefixed domain
     * (15 characters), a 0 field, then the length-prefixed message "Success" (7 characters).
     */
    private static final String OK = "15$ZALVOVAN_DOMAIN$0$7$Success$";

    /** A string field of a payload. */
    private static String s(String value) {
        // Writes the length, '$', the value and '$', so s("GEM50") gives "5$GEM50$", the form the
        // SDK's callback payloads use for string fields.
        return value.length() + "$" + value + "$";
    }

    /**
     * Waits only for the sign-in callback and does not check its payload, so a failed sign-in
     * shows up only in later assertions.
     */
    private void signIn() {
        createSession();
        NMUnityPlayerActivity.nm_session_signIn(1);
        await("nm_session_signIn_callback");
    }

    /** The page the latest web view loads, below the server's /web. */
    private String webViewPage() {
        // Reads the most recent dialog, so it must run after the view's dialog opened and before
        // any other dialog shows.
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.nm_cafe_view_webview);
        // Cuts off the server base URL plus "/web", leaving for example "/notice/1"; it assumes
        // the last loaded URL starts with that prefix.
        return shadowOf(webView).getLastLoadedUrl().substring((server.baseUrl + "/web").length());
    }

    /**
     * Takes one of the DialogInterface.BUTTON_* constants and presses that button on the latest
     * alert dialog.
     */
    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work the click posts to the main looper, such as the Unity callback or
        // finishing the activity, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void webViewsOpenTheServersPageAndTellUnityWhenClosed() {
        createSession();
        String cafe = server.baseUrl + "/web/support/FAQ";
        // Each row holds the name the callback name is built from, the page expected below /web,
        // and the call that opens the view; every call uses request id 3, so each payload starts
        // with "3$".
        Object[][] views = {
            {"showNoticeView", "/notice/1", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showNoticeView(1, 3)},
            {"showPromotionView", "/promotion/1", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showPromotionView(1, 3)},
            {"showCouponView", "/coupon", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showCouponView(3)},
            {"showFreeChargeView", "/freecharge", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showFreeChargeView(3)},
            {"showCafeView", "/support/FAQ", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showCafeView(cafe, 3)},
            {"showCustomerSupportView", "/support/Home", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showCustomerSupportView(0, 3)},
            {"showCustomerSupportView", "/support/InquiryHistory", (Runnable) () -> NMUnityPlayerActivity.nm_uiview_showCustomerSupportView(4, 3)},
        };
        // Rows share one session; each view is dismissed before the next opens, so webViewPage
        // reads the dialog of the current row.
        for (Object[] view : views) {
            String callback = "nm_uiview_" + view[0] + "_callback";
            ((Runnable) view[2]).run();
            // The view answers 0 once it is open; dismissing its dialog must then produce 1 on the
            // same callback name.
            assertEquals(callback, "3$0$", await(callback));
            assertEquals(view[1], webViewPage());
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(callback, "3$1$", await(callback));
        }
    }

    @Test
    public void fileChosenForACafePageReachesIt() {
        createSession();
        // Grants storage read permission up front, as the device would after the user allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        NMUnityPlayerActivity.nm_uiview_showCafeView(server.baseUrl + "/web/coupon", 3);
        await("nm_uiview_showCafeView_callback");
        WebView webView = ShadowDialog.getLatestDialog().findViewById(R.id.nm_cafe_view_webview);
        Uri[][] chosen = new Uri[1][];
        // The lambda plays the ValueCallback the page would receive, and chosen[0] keeps the Uri
        // array handed back; the chooser parameters are null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> chosen[0] = uris, null);
        Uri image = Uri.parse("content://media/images/7");
        // Answers the activity the chooser started with RESULT_OK and the image as data; the
        // assertion then shows that this result reached the pending callback.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, chosen[0]);
    }

    /** A failed load of the page itself, or of one of its parts (mainFrame false). */
    private static void failLoad(WebView webView, boolean mainFrame) {
        // isForMainFrame carries the case under test; the other methods return fixed values.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/part"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Calls the client the web view actually holds, as WebView does on a failed load, with a
        // host-lookup error.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "unreachable"; }
        });
    }

    @Test
    public void cafePageShowsTheErrorOnlyForItselfAndAnswersADismissedAlert() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showCafeView(server.baseUrl + "/web/coupon", 3);
        await("nm_uiview_showCafeView_callback");
        Dialog cafe = ShadowDialog.getLatestDialog();
        WebView webView = cafe.findViewById(R.id.nm_cafe_view_webview);
        View error = cafe.findViewById(R.id.nm_cafe_view_error_layout);
        // A failed part must leave the page loaded and the error layout hidden.
        failLoad(webView, false);
        assertEquals("/coupon", webViewPage());
        assertEquals(View.GONE, error.getVisibility());
        // A failed main frame replaces the page with about:blank and shows the error layout in its
        // place.
        failLoad(webView, true);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, error.getVisibility());

        // shadowOf(alert) later reports whether the result was confirmed or cancelled.
        JsResult alert = new JsResult(null);
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", "Saved", alert);
        // Cancelling the alert dialog the chrome client opened, rather than pressing a button,
        // must still cancel the JsResult.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alert).wasCancelled());
    }

    @Test
    public void fanPageShowsTheUrlWithItsCss() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showFanPageView("http://fans.test/gohwest", "h1{color:red}");
        // No callback reports that this view opened, so the test waits for the dialog itself.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The URL and CSS reach the server form-encoded as query parameters: '/' becomes %2F, ':'
        // %3A, '{' %7B and '}' %7D.
        assertEquals("/fanpage?url=http%3A%2F%2Ffans.test%2Fgohwest&css=h1%7Bcolor%3Ared%7D", webViewPage());
    }

    @Test
    public void gameReviewAsksToRateTheGameInTheStore() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showGameReviewView(4);
        // The view answers 0 as soon as the prompt shows, before any button is pressed.
        assertEquals("4$0$", await("nm_uiview_showGameReviewView_callback"));
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the store's details page for the app's package, and the view
        // then answers 1.
        assertEquals("market://details?id=com.zalvovan.gohwest", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("4$1$", await("nm_uiview_showGameReviewView_callback"));
    }

    @Test
    public void exitViewTellsUnityAndEndsTheGameOnConfirm() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showExitViewWithCloseGameListener("Leave the west?", 5);
        // The exit dialog is posted and has no "opened" answer, so the test waits for the dialog
        // to exist.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Leave the west?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // This answer carries only the request id 5.
        assertEquals("5$", await("nm_uiview_showExitView_callback"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitViewWithoutListenerKeepsTheGameOnCancel() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showExitView("Leave?");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button only closes the dialog; without a listener the game keeps running.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // A second call opens a new dialog, which click then reads as the latest one.
        NMUnityPlayerActivity.nm_uiview_showExitView("Leave?");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardViewDataComesForKnownPromotions() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_requestRewardViewData("[\"101\", 999]", 6);
        // Layout: request id, success header, item count, then each item's four length-prefixed
        // strings in order.
        assertEquals("6$" + OK + "1$" + s("GEM50") + s("Goh West") + s("50 gems") + s("https://img.example.com/gem.png"),
                await("nm_uiview_requestRewardViewData_callback"));
    }

    @Test
    public void rewardViewGrantsItsRewards() {
        signIn();
        NMUnityPlayerActivity.nm_uiview_showRewardView("[\"101\"]", 7);
        assertEquals("7$0$", await("nm_uiview_showRewardView_callback"));
        // The reward keys reach the page as a query parameter.
        assertEquals("/rewards?keys=101", webViewPage());
        // After the page has granted the rewards, the same callback answers 3.
        assertEquals("7$3$", await("nm_uiview_showRewardView_callback"));
        assertEquals(Collections.singletonList("GEM50"), server.views.rewardsApplied.get(NMUnityPlayerActivity.nm_session_getPlayerID()));
    }

    /** Ends the game and starts it again: a new session of the stored player, not signed in. */
    private void relaunch() {
        // Runs the old activity through pause, stop and destroy before the new one is built, as a
        // real exit would.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        // Both controller and activity are replaced, so stopGame and later shadowOf(activity)
        // calls act on the new instance.
        activity = controller.get();
        createSession();
    }

    @Test
    public void rewardsTheServerRefusedAreAppliedAtTheNextStart() {
        signIn();
        // Captured while signed in, because sessions after relaunch are not signed in.
        String playerId = NMUnityPlayerActivity.nm_session_getPlayerID();
        relaunch();
        // Not signed in, so the server refuses the grant, yet the view still answers 0 on open.
        NMUnityPlayerActivity.nm_uiview_showRewardView("[\"101\"]", 7);
        assertEquals("7$0$", await("nm_uiview_showRewardView_callback"));
        relaunch();
        idleUntil(() -> Collections.singletonList("GEM50").equals(server.views.rewardsApplied.get(playerId)));
    }

    @Test
    public void quickMenuOpensTheNoticesAndHides() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showQuickMenuView(0, 10, 20, 0, 0, "", "", "", true, true, true, true, true, 9);
        assertEquals("9$0$", await("nm_uiview_showQuickMenuView_callback"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The menu is the last child added to the activity's content view.
        ViewGroup menu = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(3, menu.getChildCount());
        // The first of the three children opens the notice list page.
        menu.getChildAt(0).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("/notice", webViewPage());

        NMUnityPlayerActivity.nm_uiview_hideQuickMenuView();
        // Hiding answers 1 on the show callback's name and detaches the menu from the content
        // view.
        assertEquals("9$1$", await("nm_uiview_showQuickMenuView_callback"));
        assertNull(menu.getParent());
    }

    @Test
    public void pushesAreSentAsThePlayer() throws Exception {
        signIn();
        // The recipients are given as a JSON array of strings.
        NMUnityPlayerActivity.nm_push_sendPushNotification("Raid at noon", "[\"p2\"]", 11);
        assertEquals("11$" + OK, await("nm_push_sendPushNotification_callback"));
        NMUnityPlayerActivity.nm_push_sendPushNotificationWithNotificationID("Raid at noon", 3, "[\"p2\"]", 12);
        // The call with a notification id answers on the same callback name as the plain send.
        assertEquals("12$" + OK, await("nm_push_sendPushNotification_callback"));
        // Pushes are recorded in arrival order: index 0 is the plain send and index 1 the one with
        // id 3.
        assertEquals(2, server.views.pushes.size());
        assertEquals(NMUnityPlayerActivity.nm_session_getPlayerID(), server.views.pushes.get(1).getString("playerId"));
        assertEquals(3, server.views.pushes.get(1).getInt("notificationId"));
        // The plain send leaves out the notificationId field entirely.
        assertFalse(server.views.pushes.get(0).has("notificationId"));
    }

    @Test
    public void pushFlagsRoundTripThroughTheServer() {
        signIn();
        NMUnityPlayerActivity.nm_push_getUsePushNotification(13);
        // Before any change the flag reads true, appended after the success header as "true$".
        assertEquals("13$" + OK + "true$", await("nm_push_getUsePushNotification_callback"));
        NMUnityPlayerActivity.nm_push_setUsePushNotification(false, 14);
        assertEquals("14$" + OK, await("nm_push_setUsePushNotification_callback"));
        // Sets the flag for notification id 5 only; it answers on the plain set callback name.
        NMUnityPlayerActivity.nm_push_setUsePushNotificationWithNotificationID(true, 5, 15);
        assertEquals("15$" + OK, await("nm_push_setUsePushNotification_callback"));
        NMUnityPlayerActivity.nm_push_getUsePushNotification(16);
        // The global flag stays false, so the per-id setting did not change it.
        assertEquals("16$" + OK + "false$", await("nm_push_getUsePushNotification_callback"));
        NMUnityPlayerActivity.nm_push_getUsePushNotificationList(17);
        // The list answers a count of 1, then id 5 and its flag true.
        assertEquals("17$" + OK + "1$5$true$", await("nm_push_getUsePushNotificationList_callback"));
    }

    @Test
    public void localNotificationIsScheduledShownAndCancelled() {
        createSession();
        // The due time is in seconds since the epoch, one hour ahead, and is passed to the SDK as
        // a string.
        long due = System.currentTimeMillis() / 1000 + 3600;
        // On success the id given is returned; without a session the return is -1, as
        // withoutSessionCallsFailAtOnce shows.
        assertEquals(21, NMUnityPlayerActivity.nm_push_setLocalNotification(21, String.valueOf(due), 0, "Your crops are ready", "{\"farm\": 2}"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set in milliseconds, so it is due times 1000.
        assertEquals(due * 1000, alarm.triggerAtTime);

        // Firing the alarm and idling lets the app post notification 21 with the given message as
        // its text.
        alarms.fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your crops are ready", shadowOf(shadowOf(notifications).getNotification(21)).getContentText());

        // The first cancel removes both the shown notification and the alarm and returns true; a
        // second cancel finds nothing and returns false.
        assertTrue(NMUnityPlayerActivity.nm_push_cancelLocalNotification(21));
        assertNull(shadowOf(notifications).getNotification(21));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(NMUnityPlayerActivity.nm_push_cancelLocalNotification(21));
    }

    @Test
    public void withoutSessionCallsFailAtOnce() {
        // Detaches the activity from the session singleton, so each entry point below answers an
        // error without reaching the server.
        SessionImpl.getInstance().setActivity(null);
        // Error header carrying the message "Activity is null" in place of "Success".
        String inactive = "15$ZALVOVAN_DOMAIN$196610$" + s("Activity is null");
        NMUnityPlayerActivity.nm_uiview_showNoticeView(1, 31);
        assertEquals("31$2$", await("nm_uiview_showNoticeView_callback"));
        NMUnityPlayerActivity.nm_uiview_requestRewardViewData("[\"101\"]", 32);
        // The error header is followed by an item count of 0.
        assertEquals("32$" + inactive + "0$", await("nm_uiview_requestRewardViewData_callback"));
        NMUnityPlayerActivity.nm_push_getUsePushNotification(33);
        assertEquals("33$" + inactive + "false$", await("nm_push_getUsePushNotification_callback"));
        // The local notification call returns -1 instead of the id 34.
        assertEquals(-1, NMUnityPlayerActivity.nm_push_setLocalNotification(34, "1", 0, "m", "{}"));
    }

    @Test
    public void viewsTheServerDoesNotKnowFail() {
        createSession();
        NMUnityPlayerActivity.nm_uiview_showNoticeView(99, 41);
        assertEquals("41$2$", await("nm_uiview_showNoticeView_callback"));
        NMUnityPlayerActivity.nm_uiview_showPromotionView(99, 42);
        assertEquals("42$2$", await("nm_uiview_showPromotionView_callback"));
        NMUnityPlayerActivity.nm_uiview_showRewardView("[\"999\"]", 43);
        assertEquals("43$2$", await("nm_uiview_showRewardView_callback"));
        NMUnityPlayerActivity.nm_uiview_showCafeView(server.baseUrl + "/web/arcade", 44);
        assertEquals("44$2$", await("nm_uiview_showCafeView_callback"));
        // None of the failed views leaves a dialog behind.
        assertNull(ShadowDialog.getLatestDialog());

        // Not signed in: the server refuses pushes.
        NMUnityPlayerActivity.nm_push_sendPushNotification("m", "[\"p2\"]", 45);
        // Only the error header's prefix is checked, not its message.
        assertTrue(await("nm_push_sendPushNotification_callback").startsWith("45$15$ZALVOVAN_DOMAIN$65538$"));
        assertTrue(server.views.pushes.isEmpty());
    }
}
