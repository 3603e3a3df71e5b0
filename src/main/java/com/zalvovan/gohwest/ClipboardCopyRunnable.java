package com.zalvovan.gohwest;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

class ClipboardCopyRunnable implements Runnable {

    final UnityPlayerNativeActivity activity;

    private final String text;

    ClipboardCopyRunnable(UnityPlayerNativeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Must run on a thread with no looper, or prepare() throws. The looper is told to quit
        // first, so loop() returns and the thread ends.
        Looper.prepare();
        ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.text);
        Looper.myLooper().quit();
        Looper.loop();
    }
}
