/*
 * Calls the activity's applyImmersiveMode on whatever thread runs it.
 */
package com.zalvovan.gohwest;

class UnityActivityRunnable implements Runnable {

    final UnityPlayerNativeActivity activity;

    UnityActivityRunnable(UnityPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.applyImmersiveMode();
    }
}
