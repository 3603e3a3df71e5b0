/*
 * Stand-in for the Google+ people API: the connected user ("me" of the accounts data's
 * "googlePlus" section) and the people the user sees ("friends").
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import gameserver.Accounts;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class People {
    private static final int SIGN_IN_REQUIRED = 4;

    public interface LoadPeopleResult {
        Status getStatus();

        PersonBuffer getPersonBuffer();
    }

    People() {
    }

    /** The connected user, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        return new Person(Accounts.channel("googlePlus").optJSONObject("me"));
    }

    /** The people the user sees, in one page; status SIGN_IN_REQUIRED when not connected. */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken) {
        final boolean connected = client != null && client.isConnected();
        final List<Person> people = new ArrayList<Person>();
        JSONArray friends = connected ? Accounts.channel("googlePlus").optJSONArray("friends") : null;
        for (int i = 0; friends != null && i < friends.length(); i++) {
            people.add(new Person(friends.optJSONObject(i)));
        }
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
            @Override
            public Status getStatus() {
                return new Status(connected ? 0 : SIGN_IN_REQUIRED);
            }

            @Override
            public PersonBuffer getPersonBuffer() {
                return new PersonBuffer(people);
            }
        });
    }
}
