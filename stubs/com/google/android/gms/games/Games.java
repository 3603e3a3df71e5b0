/*
 * Stand-in for the Play Games API entry points: its API, scope and sign-out.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();

    private Games() {
    }

    /** Signs the player out of the games service; the status is success. */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }
}
