package com.nhn.android.naverlogin.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class c implements DialogInterface.OnClickListener {

    private final Context a;
    private final f b_3;

    c(Context context, f resultCallback) {
        this.a = context;
        this.b_3 = resultCallback;
    }

    /**
     * Retry clears the shown flag first, then reports true unless the activity is finishing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        b.a = false;

        if (a instanceof Activity) {
            if (((Activity) a).isFinishing()) {
                return;
            }
        }

        b_3.a(true);
    }
}
