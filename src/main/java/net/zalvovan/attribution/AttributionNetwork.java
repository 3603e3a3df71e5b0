package net.zalvovan.attribution;

import android.content.Context;

import net.zalvovan.Log;
import net.zalvovan.core.HttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the install and launch attribution record.
 */
public class AttributionNetwork {
    private static final String TAG = AttributionNetwork.class.getName();

    /**
     * The record of one launch; AttributionLaunchTask fills it.
     */
    public static class AttributionData {
        public int adKey;
        public String deviceKey;
        public String gameCode;
        public String platformAdId;
        public String channelUserId;
    }

    /**
     * Posts the record as JSON to url. Null values are left out.
     */
    public static void launch(Context context, String url, AttributionData data, HttpAsyncTask.HttpAsyncTaskListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("adKey", data.adKey);
            body.put("deviceKey", data.deviceKey);
            body.put("gameCode", data.gameCode);
            body.put("platformAdId", data.platformAdId);
            body.put("channelUserId", data.channelUserId);
        } catch (JSONException e) {
            Log.e(TAG, "launch data : " + e);
        }

        new HttpAsyncTask(url).execute(body, listener);
    }
}
