package com.zalvovan.gohwest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.NMUnityPlayerActivity;

/**
 * The game's launcher activity: the SDK bridge with the game's own parts, immersive mode, the
 * clipboard copy and a broadcast that is passed on to Unity.
 */
public class UnityPlayerNativeActivity extends NMUnityPlayerActivity {

    /**
     * The broadcast that reaches Unity as broadcastMethodName on defaultUnityServiceName. Nothing in
     * the app sends it, so its receiver is exported.
     */
    public static final String broadcastAction = "com.zalvovan.gohwest.UNITY_BROADCAST";

    static String defaultUnityServiceName = "UnityService";
    static String broadcastMethodName = "OnBroadcast";

    /** How long the system bars may stay visible before immersive mode hides them again. */
    static long hideUiDelayMs = 3000;

    final Handler handler = new Handler();
    final Runnable hideUiTask = new UnityActivityRunnable(this);

    private CallbackReceiver callbackReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        applyImmersiveMode();

        callbackReceiver = new CallbackReceiver(new UnitySendMessageCallback(this));
        IntentFilter filter = new IntentFilter(broadcastAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(callbackReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(callbackReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(hideUiTask);
        unregisterReceiver(callbackReceiver);
        super.onDestroy();
    }

    /** Hides the status and navigation bars; a swipe shows them for a while. */
    void applyImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Called by Unity: copies the text to the clipboard. ClipboardCopyRunnable needs a thread
     * without a looper of its own, so it gets a new one.
     */
    public static void copyToClipboard(String text) {
        Thread thread = new Thread(new ClipboardCopyRunnable((UnityPlayerNativeActivity) UnityPlayer.currentActivity, text));
        // A daemon thread does not hold the process.
        thread.setDaemon(true);
        thread.start();
    }
}
