/*
 * Handles the network dialog's cancel button: clears b.a so another dialog may be shown, then
 * reports false to the callback unless the context is a finishing activity.
 */
package com.nhn.android.naverlogin.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class d implements DialogInterface.OnClickListener {

    private final Context context;
    private final f resultCallback;

    d(Context context, f resultCallback) {
        this.context = context;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
