/*
 * Checks network connectivity and, when offline, shows at most one retry or cancel alert dialog at
 * a time. The static flag a is shared with the handlers in c, d and e, which clear it and report
 * to an f callback: true for retry, false for cancel or dismissal. a(Context, boolean, f) joins
 * the check to the dialog, or to a long toast when no callback is given.
 */
package com.nhn.android.naverlogin.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class b {

    // Set while the network error dialog is on screen, so only one is shown at a time
    static boolean a = false;

    /**
     * Yields false only when an active network reports that it is not connected; no active
     * network, or any exception such as one from a null context, yields true.
     */
    public static boolean a(Context context) {
        boolean isConnected = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null) {
                isConnected = connectivityManager.getActiveNetworkInfo().isConnected();
            }
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
            return isConnected;
        }
    }

    public static void a(Context context, f resultCallback) {
        // Returns without calling the callback while a dialog is up or the context is null.
        if (a || context == null) {
            return;
        }

        // Nothing is shown and the callback is not called for a finishing activity.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // Set before the dialog is shown and cleared by its button and cancel handlers. If show()
        // throws, it is cleared here and the callback gets false, as on cancel.
        a = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(com.nhn.android.naverlogin.b.e.naveroauthlogin_string_network_state_not_available.b(context));
        builder.setPositiveButton(com.nhn.android.naverlogin.b.e.naveroauthlogin_string_msg_retry.b(context), new c(context, resultCallback));
        builder.setNegativeButton(com.nhn.android.naverlogin.b.e.naveroauthlogin_string_msg_cancel.b(context), new d(context, resultCallback));
        builder.setOnCancelListener(new e(context, resultCallback));

        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            a = false;
            resultCallback.a(false);
        }
    }

    /**
     * Returns true when connected, otherwise false whether or not anything is shown; the dialog's
     * answer arrives later through resultCallback.
     */
    public static boolean a(Context context, boolean showDialog, f resultCallback) {
        if (!a(context)) {
            if (showDialog) {
                if (resultCallback == null) {
                    Toast.makeText(context, com.nhn.android.naverlogin.b.e.naveroauthlogin_string_network_state_not_available.b(context), Toast.LENGTH_LONG).show();
                    return false;
                }
                // Does nothing, and never calls back, if a dialog is already showing.
                a(context, resultCallback);
            }
            return false;
        }
        return true;
    }
}
