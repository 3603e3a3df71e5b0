/*
 * When the system bars become visible again, posts the activity's hideUiTask on its handler with a
 * delay of hideUiDelayMs; other visibility values are ignored.
 */
package com.zalvovan.gohwest;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final UnityPlayerNativeActivity activity;

    SystemUiVisibilityListener(UnityPlayerNativeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // With no system UI flags set, hideUiTask is scheduled after hideUiDelayMs.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // Earlier pending posts are not removed here, so repeated changes can queue the task
            // more than once.
            this.activity.handler.postDelayed(this.activity.hideUiTask, UnityPlayerNativeActivity.hideUiDelayMs);
        }
    }
}
