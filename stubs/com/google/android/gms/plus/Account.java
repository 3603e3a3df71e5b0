/*
 * Stand-in for the Google+ account API: the account name (email) of the connected user.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

import gameserver.Accounts;

public class Account {
    Account() {
    }

    /** The connected user's account name, or null when the client is not connected. */
    public String getAccountName(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        return Accounts.channel("googlePlus").optJSONObject("me").optString("email", null);
    }
}
