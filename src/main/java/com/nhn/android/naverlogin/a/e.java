/*
 * Runs when the network dialog is cancelled without a button, such as by the back key; clears b.a
 * and reports false unless the context is a finishing activity.
 */
package com.nhn.android.naverlogin.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class e implements DialogInterface.OnCancelListener {
    private final Context context;
    private final f resultCallback;

    e(Context context, f resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cleared even when the activity is finishing.
        b.a = false;

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        resultCallback.a(false);
    }
}
