/*
 * Shared part of the sign-in platform stand-ins (Facebook, Kakao, Naver login, the QQ / WeChat
 * MSDK): the account a platform answers for, read from its section of the accounts data
 * (gameserver.Accounts: "me", the signed-in user, and "friends"); a sign-in that hands out the
 * user's ID and a fresh access token; and what the game posted, sent, invited or deleted, kept in
 * order so that it can be read back.
 */
package platform;

import android.graphics.Bitmap;

import gameserver.Accounts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SignInPlatform {
    private static final List<SignInPlatform> platforms = new CopyOnWriteArrayList<SignInPlatform>();

    private final String section;
    private final List<JSONObject> kept = new CopyOnWriteArrayList<JSONObject>();
    private volatile String accessToken;

    protected SignInPlatform(String section) {
        this.section = section;
        platforms.add(this);
    }

    /** Forgets every platform's sign-in and what it kept: a fresh device (the tests call it). */
    public static void resetAll() {
        for (SignInPlatform platform : platforms) {
            platform.reset();
        }
    }

    protected void reset() {
        kept.clear();
        accessToken = null;
    }

    /** This platform's section of the accounts data; empty when none is given. */
    protected JSONObject account() {
        JSONObject account = Accounts.channel(section);
        return account == null ? new JSONObject() : account;
    }

    /** The signed-in user of the accounts data, or null. */
    public JSONObject me() {
        return account().optJSONObject("me");
    }

    public List<JSONObject> friends() {
        return list(account().optJSONArray("friends"));
    }

    /** Signs the user in: {user ID, access token}, or null when the data has no user. */
    public String[] signIn() {
        JSONObject me = me();
        if (me == null) {
            return null;
        }
        accessToken = UUID.randomUUID().toString();
        return new String[] {me.optString("id"), accessToken};
    }

    public void signOut() {
        accessToken = null;
    }

    /** The token of the current sign-in, or null when signed out. */
    public String getAccessToken() {
        return accessToken;
    }

    /** What the game did of one kind ("invite", "message", ...), in order. */
    public List<JSONObject> kept(String kind) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject record : kept) {
            if (kind.equals(record.optString("kind"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** Keeps a record of one kind from its fields, given as key, value, key, value... */
    protected void keep(String kind, Object... fields) {
        try {
            JSONObject record = new JSONObject().put("kind", kind);
            for (int i = 0; i < fields.length; i += 2) {
                record.put((String) fields[i], fields[i + 1] == null ? JSONObject.NULL : fields[i + 1]);
            }
            kept.add(record);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An image as the platform receives it: its size, or null. */
    protected static JSONObject describe(Bitmap image) {
        if (image == null) {
            return null;
        }
        try {
            return new JSONObject().put("width", image.getWidth()).put("height", image.getHeight());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The user with this ID in the list, or null. */
    protected static JSONObject find(List<JSONObject> users, String id) {
        for (JSONObject user : users) {
            if (user.optString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }
}
