package com.zalvovan.gohwest;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final UnityPlayerNativeActivity activity;

    SystemUiVisibilityListener(UnityPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Zero means no system UI flags are set, so hideUiTask is scheduled after hideUiDelayMs.
        if (visibility == 0) {
            this.activity.handler.postDelayed(this.activity.hideUiTask, UnityPlayerNativeActivity.hideUiDelayMs);
        }
    }
}
