package com.nhn.android.naverlogin.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class e implements DialogInterface.OnCancelListener {
    private final Context a;
    private final f b_3;

    e(Context context, f resultCallback) {
        this.a = context;
        this.b_3 = resultCallback;
    }

    /**
     * A cancelled dialog reports false like the negative button. The flag is cleared even when
     * nothing is reported.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        b.a = false;

        if (a instanceof Activity) {
            if (((Activity) a).isFinishing()) {
                return;
            }
        }

        b_3.a(false);
    }
}
