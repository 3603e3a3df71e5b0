package net.zalvovan.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.util.Utils;

import org.json.JSONObject;

/**
 * Usage and latency logs. Each record is posted as JSON to the log host, logUrl + "/<name>", and
 * no reply is read. Before the constants are loaded there is no log host and nothing is sent.
 */
public class ZalvovanLog {
    private static final String TAG = ZalvovanLog.class.getName();

    public static void gameStart() {
        post("gameStart", new HashMap<String, Object>());
    }

    public static void launch(Context context, int adKey, String gameCode) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("adKey", adKey);
        record.put("gameCode", gameCode);
        post("launch", record);
    }

    /**
     * type 1 latency, 2 timeout, 3 global latency; the body is the record HttpAsyncTask built.
     */
    public static void sendLatency(int type, Map<String, Object> body) {
        Map<String, Object> record = new HashMap<String, Object>(body);
        record.put("Type", type);
        post("sendLatency", record);
    }

    /**
     * buddyCount: friends who do not play; appBuddyCount: those who do (the Google+ log passes 0).
     */
    public static void getBuddyList(int buddyCount, int appBuddyCount, Channel channel) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("buddyCount", buddyCount);
        record.put("appBuddyCount", appBuddyCount);
        record.put("channel", channel.getChannelCode());
        post("getBuddyList", record);
    }

    private static void post(String name, Map<String, Object> record) {
        String logUrl = SessionImpl.getInstance().getUrl("logUrl");
        if (TextUtils.isEmpty(logUrl)) {
            Log.v(TAG, "no logUrl. don't send " + name);
            return;
        }

        if (!record.containsKey("gameCode")) {
            record.put("gameCode", Configuration.getGameCode());
        }
        record.put("playerId", SessionImpl.getInstance().getPlayerID());
        record.put("time", System.currentTimeMillis());
        new HttpAsyncTask(logUrl + "/" + name).execute((JSONObject) Utils.toJSON(record), null);
    }
}
