/*
 * Stand-in for the Facebook SDK: answers for the "facebook" account of the accounts data ("me",
 * "friends", and "inviters": the IDs of the friends whose app requests the user has received) and
 * keeps the permissions the game asks for, the app requests it sends, the requests it deletes and
 * what it posts.
 */
package com.facebook;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.SignInPlatform;

public class FacebookPlatform extends SignInPlatform {
    private static final FacebookPlatform instance = new FacebookPlatform();

    private final List<String> deletedInviters = new CopyOnWriteArrayList<String>();

    private FacebookPlatform() {
        super("facebook");
    }

    public static FacebookPlatform get() {
        return instance;
    }

    @Override
    protected void reset() {
        super.reset();
        deletedInviters.clear();
    }

    public void addPermissions(List<?> permissions) {
        keep("permissions", "permissions", permissions == null ? null : new JSONArray(permissions));
    }

    /**
     * Sends an app request to friends ("to": their IDs separated by commas).
     *
     * @return the IDs invited; IDs that are not the user's friends are skipped
     */
    public List<String> invite(String message, String to) {
        List<String> invited = new ArrayList<String>();
        for (String id : (to == null ? "" : to).split(",")) {
            id = id.trim();
            if (find(friends(), id) != null && !invited.contains(id)) {
                invited.add(id);
            }
        }
        keep("invite", "message", message, "to", new JSONArray(invited));
        return invited;
    }

    /** The users whose app requests the user has received and not deleted. */
    public List<JSONObject> inviters() {
        List<JSONObject> inviters = new ArrayList<JSONObject>();
        JSONArray ids = account().optJSONArray("inviters");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject user = find(friends(), ids.optString(i));
            if (user != null && !deletedInviters.contains(ids.optString(i))) {
                inviters.add(user);
            }
        }
        return inviters;
    }

    /** Deletes the app requests of these inviters (their Facebook IDs). */
    public void deleteInviters(List<?> ids) {
        JSONArray deleted = new JSONArray();
        for (Object id : ids == null ? new ArrayList<Object>() : ids) {
            deletedInviters.add(String.valueOf(id));
            deleted.put(String.valueOf(id));
        }
        keep("deleteInviters", "ids", deleted);
    }

    public void postPhoto(String message, Bitmap image) {
        keep("photo", "message", message, "image", describe(image));
    }

    /** Posts to the user's feed; the post's fields are kept as given. */
    public void postStatusUpdate(JSONObject post) {
        keep("status", "post", post);
    }
}
