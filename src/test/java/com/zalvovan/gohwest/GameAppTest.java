/*
 * Checks three launcher behaviours on the activity that UnityTestBase provides: the system bars
 * stay hidden and hide again after hideUiDelayMs, copyToClipboard puts text on the clipboard, and
 * a broadcast of the launcher's action reaches Unity as a message. Each test drives the main
 * looper by hand through Robolectric shadows, so the delays run at known moments.
 */
package com.zalvovan.gohwest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import net.zalvovan.UnityTestBase;

import org.junit.Test;

/** The game app's parts of the launcher: immersive mode, clipboard, broadcast to Unity. */
public class GameAppTest extends UnityTestBase {

    @Test
    public void immersiveModeHidesTheBarsAgain() {
        View decor = activity.getWindow().getDecorView();
        int bars = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only the two bar flags are compared, because the masks leave out any other visibility
        // flags the activity sets.
        assertEquals(bars, decor.getSystemUiVisibility() & bars);

        // The player swipes the bars in; they hide again after the delay.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Dispatching the change tells the activity that the bars are showing. Setting the flags
        // alone would only change the view's state.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        // The delay is checked at its exact edge. One millisecond short, the bars must still show,
        // and the last millisecond below must hide them again.
        shadowOf(Looper.getMainLooper()).idleFor(UnityPlayerNativeActivity.hideUiDelayMs - 1, TimeUnit.MILLISECONDS);
        assertEquals(0, decor.getSystemUiVisibility() & bars);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(bars, decor.getSystemUiVisibility() & bars);
    }

    @Test
    public void clipboardHoldsTheText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        UnityPlayerNativeActivity.copyToClipboard("PID-1234");
        // The copy may not land at once, so idleUntil polls. String.valueOf turns the clip's
        // CharSequence into text for the equals check.
        idleUntil(() -> clipboard.hasPrimaryClip() && "PID-1234".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
    }

    @Test
    public void broadcastReachesUnity() {
        activity.sendBroadcast(new Intent(UnityPlayerNativeActivity.broadcastAction).setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest recorded message is checked: the default service name, the broadcast
        // method name and an empty argument.
        assertArrayEquals(new String[] {UnityPlayerNativeActivity.defaultUnityServiceName, UnityPlayerNativeActivity.broadcastMethodName, ""},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
