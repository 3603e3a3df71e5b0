/*
 * Keeps the SDK's settings as typed static getters and setters over one private preferences file,
 * each setting under its own key with a default that the getter returns while the key is unset.
 * Every read and write goes through preferences(), which looks up the file from the context field
 * on each call, so setContext must run before any value can be stored. Setters write with apply(),
 * so a getter called right after a setter already sees the new value, while the disk write
 * finishes in the background.
 */
package net.zalvovan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's SDK settings. They are kept in the app's preferences, so a value set once holds
 * across launches; until a context is set, getters give the defaults and setters are dropped.
 * Nothing here logs through net.zalvovan.Log, which reads getUseLog on every line.
 */
public class Configuration {
    private static final String TAG = Configuration.class.getName();
    private static final String PREFERENCES = "net.zalvovan.configuration";
    /**
     * A constant rather than a stored setting, so no setter can change it and getSDKVersion
     * returns it whether or not a context is set.
     */
    private static final String SDK_VERSION = "3.7.0";

    /**
     * Language.
     */
    public enum Language {
        NONE, KOREAN, JAPANESE, ENGLISH, THAI, SIMPLIFIED_CHINESE, TRADITIONAL_CHINESE, TURKISH, ARABIC
    }

    /**
     * Volatile so that a context set on one thread is seen by getters running on another.
     */
    private static volatile Context context;

    public static void setContext(Context newContext) {
        // A null context keeps the one already set.
        if (newContext != null) {
            // Keeping the application context instead of the one passed in means this static field
            // never holds on to an activity.
            context = newContext.getApplicationContext();
        }
    }

    private static SharedPreferences preferences() {
        // Read into a local once so that the null check and the lookup use the same value even if
        // setContext runs in between.
        Context current = context;
        return current == null ? null : current.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String getString(String key, String defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = preferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    /**
     * Returns null without a context; each put helper checks for that, so a setter called before
     * setContext stores nothing and later getters keep giving the default.
     */
    private static SharedPreferences.Editor edit() {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            android.util.Log.e(TAG, "context is null. call setContext first");
            return null;
        }
        return preferences.edit();
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    private static void putInt(String key, int value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Game code, custom language and region mode default to null, so callers must handle null
     * until they are set.
     */
    public static String getGameCode() {
        return getString("gameCode", null);
    }

    public static void setGameCode(String gameCode) {
        putString("gameCode", gameCode);
    }

    public static String getZone() {
        return getString("zone", "real");
    }

    public static void setZone(String zone) {
        putString("zone", zone);
    }

    public static String getMarket() {
        return getString("market", "google");
    }

    public static void setMarket(String market) {
        putString("market", market);
    }

    public static boolean getUseLog() {
        return getBoolean("useLog", false);
    }

    public static void setUseLog(boolean useLog) {
        putBoolean("useLog", useLog);
    }

    /**
     * In seconds; 10 until set.
     */
    public static int getHttpTimeOutSec() {
        return getInt("httpTimeOutSec", 10);
    }

    public static void setHttpTimeOutSec(int httpTimeOutSec) {
        putInt("httpTimeOutSec", httpTimeOutSec);
    }

    public static int getMaxGameLogDataCount() {
        return getInt("maxGameLogDataCount", 20);
    }

    public static void setMaxGameLogDataCount(int maxGameLogDataCount) {
        putInt("maxGameLogDataCount", maxGameLogDataCount);
    }

    /**
     * In minutes; 1 until set.
     */
    public static int getSendGameLogDataIntervalMin() {
        return getInt("sendGameLogDataIntervalMin", 1);
    }

    public static void setSendGameLogDataIntervalMin(int sendGameLogDataIntervalMin) {
        putInt("sendGameLogDataIntervalMin", sendGameLogDataIntervalMin);
    }

    public static boolean getUseHeartBeat() {
        return getBoolean("useHeartBeat", false);
    }

    public static void setUseHeartBeat(boolean useHeartBeat) {
        putBoolean("useHeartBeat", useHeartBeat);
    }

    public static Language getLanguage() {
        // setLanguage stores the constant's name, so valueOf maps it back; for example THAI is
        // stored as "THAI" and read back as THAI.
        return Language.valueOf(getString("language", Language.NONE.name()));
    }

    public static void setLanguage(Language language) {
        // Null is stored as NONE, the same value the getter gives when nothing is stored.
        putString("language", (language == null ? Language.NONE : language).name());
    }

    public static String getCustomLanguage() {
        return getString("customLanguage", null);
    }

    public static void setCustomLanguage(String customLanguage) {
        putString("customLanguage", customLanguage);
    }

    public static boolean isGlobalGame() {
        return getBoolean("globalGame", false);
    }

    public static void setGlobalGame(boolean globalGame) {
        putBoolean("globalGame", globalGame);
    }

    public static boolean getUsePush() {
        // Push is the only boolean here that defaults to true; the others default to false.
        return getBoolean("usePush", true);
    }

    public static void setUsePush(boolean usePush) {
        putBoolean("usePush", usePush);
    }

    public static boolean getUseFixedPlayerID() {
        return getBoolean("useFixedPlayerID", false);
    }

    public static void setUseFixedPlayerID(boolean useFixedPlayerID) {
        putBoolean("useFixedPlayerID", useFixedPlayerID);
    }

    public static String getRegionMode() {
        return getString("regionMode", null);
    }

    public static void setRegionMode(String regionMode) {
        putString("regionMode", regionMode);
    }
}
