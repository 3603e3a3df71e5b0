/*
 * Keeps string values under fixed keys, one boolean flag and one string set in a single private
 * preferences file, so they outlive the process. Every accessor goes through preferences(context),
 * which yields null for a null context, and the getters then return null, false or an empty set.
 * Writes use apply(), which updates the in-memory values at once and writes the file in the
 * background.
 */
package net.zalvovan.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The session values this device keeps across launches, in the app's preferences. Every method
 * accepts a null context: getters then give nothing and setters do nothing.
 */
public class SessionDataManager {
    /**
     * Renaming this file would leave the values saved by earlier launches unread.
     */
    private static final String PREFERENCES = "net.zalvovan.session";

    private static SharedPreferences preferences(Context context) {
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never set, or was removed, reads as null.
     */
    private static String get(Context context, String key) {
        SharedPreferences preferences = preferences(context);
        return preferences == null ? null : preferences.getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    private static void set(Context context, String key, String value) {
        SharedPreferences preferences = preferences(context);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static String getPlayerID(Context context) {
        return get(context, "playerID");
    }

    public static void setPlayerID(Context context, String playerID) {
        set(context, "playerID", playerID);
    }

    public static String getDeviceKey(Context context) {
        return get(context, "deviceKey");
    }

    public static void setDeviceKey(Context context, String deviceKey) {
        set(context, "deviceKey", deviceKey);
    }

    public static String getRegion(Context context) {
        return get(context, "region");
    }

    public static void setRegion(Context context, String region) {
        set(context, "region", region);
    }

    public static String getCountryCode(Context context) {
        return get(context, "countryCode");
    }

    public static void setCountryCode(Context context, String countryCode) {
        set(context, "countryCode", countryCode);
    }

    public static String getClientIP(Context context) {
        return get(context, "clientIP");
    }

    public static String getLatencyLog(Context context) {
        return get(context, "latencyLog");
    }

    public static void saveLatencyLog(Context context, String latencyLog) {
        set(context, "latencyLog", latencyLog);
    }

    /**
     * The ad key of the install referrer, until the attribution launch has been sent.
     */
    public static String getAdKey(Context context) {
        // Holds the text exactly as ReferralReceiver split it from the referrer, so a caller that
        // needs a number must parse it.
        return get(context, "adKey");
    }

    public static void setAdKey(Context context, String adKey) {
        set(context, "adKey", adKey);
    }

    /**
     * False both when the context is null and when the flag was never written.
     */
    public static boolean getSendLaunch(Context context) {
        SharedPreferences preferences = preferences(context);
        return preferences != null && preferences.getBoolean("sendLaunch", false);
    }

    public static void setSendLaunch(Context context, boolean sendLaunch) {
        SharedPreferences preferences = preferences(context);
        if (preferences != null) {
            preferences.edit().putBoolean("sendLaunch", sendLaunch).apply();
        }
    }

    /**
     * The codes of the channels this device signed in to; sign-in signs in to them again.
     */
    public static Set<String> getChannels(Context context) {
        // The stored set is copied into a new HashSet, so callers can change the result without
        // touching the set that SharedPreferences holds. A null context or a missing key gives an
        // empty set, never null.
        SharedPreferences preferences = preferences(context);
        return new HashSet<String>(preferences == null ? new HashSet<String>()
                : preferences.getStringSet("channels", new HashSet<String>()));
    }

    public static void setChannels(Context context, Set<String> channels) {
        SharedPreferences preferences = preferences(context);
        if (preferences != null) {
            // Replaces the whole stored set rather than adding to it, so callers pass the full set
            // of channel codes.
            preferences.edit().putStringSet("channels", channels).apply();
        }
    }
}
