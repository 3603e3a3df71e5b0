/*
 * Stand-in for a Google+ person, read from a user of the accounts data (id, displayName,
 * imageURL, gender: 0 male, 1 female, 2 other).
 */
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

public class Person {
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final JSONObject user;

    public Person(JSONObject user) {
        this.user = user;
    }

    public String getId() {
        return user.optString("id", null);
    }

    public String getDisplayName() {
        return user.optString("displayName", null);
    }

    public Image getImage() {
        return new Image(user.optString("imageURL", null));
    }

    public int getGender() {
        return user.optInt("gender", 2);
    }
}
