package net.zalvovan.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.zalvovan.Channel;
import net.zalvovan.impl.GooglePlusImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers: JSON conversion, device and network facts for request headers and logs, and
 * resource look-ups. The header helpers never return null, even without a context.
 */
public class Utils {

    /**
     * Nested arrays become lists and nested objects maps; JSON null becomes null.
     */
    public static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJSON(array.opt(i)));
        }
        return list;
    }

    /**
     * Numbers keep the type the parser gave them, so small whole numbers are Integer.
     */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJSON(object.opt(key)));
        }
        return map;
    }

    private static Object fromJSON(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * A map becomes a JSONObject and a list a JSONArray, nested ones too; other values stay.
     */
    public static Object toJSON(Object value) {
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray json = new JSONArray();
            for (Object item : (List<?>) value) {
                json.put(toJSON(item));
            }
            return json;
        }
        return value;
    }

    public static String getDeviceModelName() {
        return String.valueOf(Build.MANUFACTURER) + " " + Build.MODEL;
    }

    /**
     * The zone's current offset from GMT, e.g. "GMT+09:00".
     */
    public static String getTimeZoneOnLog() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), or "NONE".
     */
    public static String getNetwork(Context context) {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String name = info == null || !info.isConnected() ? null : info.getTypeName();
        return name == null ? "NONE" : name;
    }

    /**
     * Width x height in pixels, e.g. "1080x1920"; empty without a context.
     */
    public static String getScreenSize(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The carrier's name; empty when there is none.
     */
    public static String getNetworkOperater(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Blocks; call it off the main thread.
     */
    public static String getAdvertisingId(Context context) {
        return GooglePlusImpl.getInstance().getAdvertisingId(context);
    }

    /**
     * Whether the channel's SDK is in the app. Only Google+ needs one here: Play services.
     */
    public static boolean checkSDK(Channel channel) {
        if (channel != Channel.GooglePlus) {
            return true;
        }
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.api.GoogleApiClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
