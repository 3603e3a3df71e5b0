/*
 * Stand-in for the Google+ API entry points of Play services.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
