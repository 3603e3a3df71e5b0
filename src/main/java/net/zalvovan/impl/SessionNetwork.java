package net.zalvovan.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests to the game server. Each is a POST with a JSON body; every reply is the envelope
 * {resultCode, resultMessage, resultData}, 200 meaning success. The identity part of a body
 * (gameCode, deviceKey, playerId, gameToken, region) comes from SessionImpl.identity.
 */
public class SessionNetwork {
    interface GetGMC2Listener {
        void onGetGMC2(Result result, Map<String, String> constants);
    }

    /**
     * Null while the base is unknown, so that HttpAsyncTask answers "url is null or empty".
     */
    static String url(String base, String path) {
        return TextUtils.isEmpty(base) ? null : base + path;
    }

    static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * The server's answer as a Result: 200 is success, any other code 65538, a body that is no
     * JSON 196613. A failed transport keeps its own result.
     */
    public static Result serverResult(Result result, String response) {
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.optInt("resultCode", -1);
            if (200 == resultCode) {
                return new Result(0, "Success");
            }
            return new Result(65538, "Zalvovan auth server is fail errorCode : " + resultCode
                    + " ,errorMessage : " + json.optString("resultMessage"));
        } catch (JSONException e) {
            return new Result(196613, e.getMessage());
        }
    }

    /**
     * The reply's resultData, or null.
     */
    public static JSONObject serverData(String response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response).optJSONObject("resultData");
        } catch (JSONException e) {
            return null;
        }
    }

    private static void post(String url, JSONObject body, HttpAsyncTaskListener listener) {
        new HttpAsyncTask(url).execute(body, listener);
    }

    /**
     * The server constants ("GMC2") of this game, as a map of strings.
     */
    static void getGMC2(String serverUrl, final GetGMC2Listener listener) {
        JSONObject body = new JSONObject();
        put(body, "gameCode", Configuration.getGameCode());
        put(body, "zone", Configuration.getZone());
        put(body, "market", Configuration.getMarket());
        put(body, "sdkVersion", Configuration.getSDKVersion());
        put(body, "language", Configuration.getLanguage().name());

        post(url(serverUrl, "/gmc2"), body, new HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                Result gmc2Result = serverResult(result, response);
                JSONObject data = serverData(response);
                Map<String, String> constants = null;
                if (gmc2Result.isSuccess() && data != null) {
                    constants = new HashMap<String, String>();
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        constants.put(key, data.optString(key));
                    }
                }
                listener.onGetGMC2(gmc2Result, constants);
            }
        });
    }

    /**
     * Signs the device's player in (a new player for a new device key). channelIDs maps the
     * channel codes this device is signed in to onto their user IDs.
     */
    static void signIn(String authUrl, JSONObject identity, JSONObject channelIDs, HttpAsyncTaskListener listener) {
        post(url(authUrl, "/signIn"), put(identity, "channels", channelIDs), listener);
    }

    /**
     * The signed-in account of one of the game's own channels (EveryZalvovan, CO).
     */
    static void channelSignIn(String authUrl, Channel channel, HttpAsyncTaskListener listener) {
        JSONObject body = put(new JSONObject(), "gameCode", Configuration.getGameCode());
        post(url(authUrl, "/channel/signIn"), put(body, "channelCode", channel.getChannelCode()), listener);
    }

    static void connect(String authUrl, JSONObject identity, Channel channel, String channelID, String accessToken,
                        HttpAsyncTaskListener listener) {
        put(identity, "channelCode", channel.getChannelCode());
        put(identity, "channelId", channelID);
        post(url(authUrl, "/connect"), put(identity, "accessToken", accessToken), listener);
    }

    static void select(String authUrl, JSONObject identity, Session.ChannelConnectOption option,
                       HttpAsyncTaskListener listener) {
        put(identity, "type", option.getType().getValue());
        put(identity, "channelCode", option.getChannel().getChannelCode());
        put(identity, "channelId", option.getChannelID());
        post(url(authUrl, "/select"), put(identity, "selectedPlayerId", option.getPlayerID()), listener);
    }

    static void disconnect(String authUrl, JSONObject identity, Channel channel, String channelID,
                           HttpAsyncTaskListener listener) {
        put(identity, "channelCode", channel.getChannelCode());
        post(url(authUrl, "/disconnect"), put(identity, "channelId", channelID), listener);
    }

    /**
     * Asks for an OTP of Session.OTP_LENGTH digits, valid for Session.OTP_LIFE_CYCLE seconds, and
     * for its uses of the last Session.OTP_HISTORY_PERIOD days.
     */
    static void issueOTP(String authUrl, JSONObject identity, HttpAsyncTaskListener listener) {
        put(identity, "otpLength", Session.OTP_LENGTH);
        put(identity, "otpLifeCycle", Session.OTP_LIFE_CYCLE);
        post(url(authUrl, "/otp/issue"), put(identity, "otpHistoryPeriod", Session.OTP_HISTORY_PERIOD), listener);
    }

    static void requestOTPInfo(String authUrl, JSONObject identity, String otp, HttpAsyncTaskListener listener) {
        post(url(authUrl, "/otp/info"), put(identity, "otpCode", otp), listener);
    }

    static void verifyOTP(String authUrl, JSONObject identity, String otp, HttpAsyncTaskListener listener) {
        post(url(authUrl, "/otp/verify"), put(identity, "otpCode", otp), listener);
    }

    /**
     * The players linked to the given user IDs of one channel.
     */
    static void profiles(Context context, String authUrl, String deviceKey, String playerID, String channelCode,
                         String gameCode, List<String> channelIDs, String gameToken, HttpAsyncTaskListener listener) {
        JSONObject body = new JSONObject();
        put(body, "gameCode", gameCode);
        put(body, "deviceKey", deviceKey);
        put(body, "playerId", playerID);
        put(body, "gameToken", gameToken);
        put(body, "channelCode", channelCode);
        post(url(authUrl, "/profiles"), put(body, "channelIds", new JSONArray(channelIDs)), listener);
    }

    /**
     * The EveryZalvovan account's own profile ("profile") or its friends ("friends").
     */
    public static void everyZalvovan(String what, HttpAsyncTaskListener listener) {
        SessionImpl sessionImpl = SessionImpl.getInstance();
        JSONObject identity = sessionImpl.identity(sessionImpl.getPlayerID(), sessionImpl.getDeviceKey(), sessionImpl.getGameToken());
        put(identity, "everyZalvovanId", sessionImpl.getChannelID(Channel.EveryZalvovan));
        post(url(sessionImpl.getUrl("authUrl"), "/everyZalvovan/" + what), identity, listener);
    }
}
