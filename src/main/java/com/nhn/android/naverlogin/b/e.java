package com.nhn.android.naverlogin.b;

import android.content.Context;

/**
 * The login library's texts, each named as the app's string resource that holds it.
 */
public enum e {
    naveroauthlogin_string_network_state_not_available,
    naveroauthlogin_string_msg_retry,
    naveroauthlogin_string_msg_cancel;

    /**
     * The text in the context's locale.
     */
    public String b(Context context) {
        return context.getString(context.getResources().getIdentifier(name(), "string", context.getPackageName()));
    }
}
