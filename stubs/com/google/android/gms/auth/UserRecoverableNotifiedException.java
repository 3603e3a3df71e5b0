/*
 * Stand-in for Play services' UserRecoverableNotifiedException: the user was notified to fix the
 * token problem.
 */
package com.google.android.gms.auth;

public class UserRecoverableNotifiedException extends GoogleAuthException {
    public UserRecoverableNotifiedException(String message) {
        super(message);
    }
}
