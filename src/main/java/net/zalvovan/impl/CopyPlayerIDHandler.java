/*
 * Interprets the server reply to an OTP verification that copies a player ID onto this session. A
 * transport failure, a non-200 resultCode or unparsable JSON becomes a Result for the listener. A
 * 200 with a playerId stores that ID, and the region if one was sent. It then logs out of each
 * channel type and drops the session's token and key lists. Every path reports through onCopy,
 * with a RestrictOTPInput that is filled in only for resultCode 2001.
 */
package net.zalvovan.impl;

import android.text.TextUtils;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

class CopyPlayerIDHandler implements HttpAsyncTaskListener {

    final SessionImpl sessionImpl;
    private final Session.CopyPlayerIDWithOTPListener listener;

    CopyPlayerIDHandler(SessionImpl sessionImpl, Session.CopyPlayerIDWithOTPListener listener) {
        this.sessionImpl = sessionImpl;
        this.listener = listener;
    }

    @Override
    public void onReceive(Result result, String response) {
        Result otpResult;
        Log.d(SessionImpl.TAG, "OTPVerify onReceived" + result + ", response : " + response);

        if (!result.isSuccess()) {
            listener.onCopy(result, new Session.RestrictOTPInput());
        } else {
            try {
                JSONObject json = new JSONObject(response);
                // A missing resultCode reads as -1 and so ends in the generic 65538 branch below.
                int errorCode = json.optInt("resultCode", -1);
                String errorMessage = json.optString("resultMessage");
                if (200 == errorCode) {
                    // getJSONObject throws if resultData is absent, which lands in the
                    // JSONException catch rather than the empty-playerId check.
                    JSONObject data = json.getJSONObject("resultData");
                    String playerId = data.optString("playerId");

                    // optString yields an empty string when playerId is absent, so a missing ID
                    // and a blank ID both take this error path with nothing stored.
                    if (TextUtils.isEmpty(playerId)) {
                        otpResult = new Result(65538, "response OTPVerify. but playerID is null");
                        listener.onCopy(otpResult, new Session.RestrictOTPInput());
                    } else {
                        String gameRegion = data.optString("gameRegion");
                        // An absent or empty gameRegion leaves the stored region unchanged.
                        if (!TextUtils.isEmpty(gameRegion)) {
                            Log.d(SessionImpl.TAG, "update region");
                            SessionDataManager.setRegion(sessionImpl.getApplicationContext(), gameRegion);
                        }

                        SessionDataManager.setPlayerID(sessionImpl.getApplicationContext(), playerId);
                        sessionImpl.playerID = playerId;

                        // Null listeners are passed, so this handler receives no callbacks from
                        // these logouts before onCopy is called below.
                        sessionImpl.facebookChannelLogout(null);
                        sessionImpl.googlePlusChannelLogout(null);
                        sessionImpl.everyZalvovanChannelLogout(null);
                        sessionImpl.kakaoChannelLogout(null);
                        sessionImpl.naverChannelLogout(null);
                        sessionImpl.QQChannelLogout(null);
                        sessionImpl.weChatChannelLogout(null);
                        sessionImpl.COChannelLogout(null);

                        // Token and key lists are nulled while playerID now holds the copied ID;
                        // the session's player object is not cleared here.
                        sessionImpl.gameToken = null;
                        sessionImpl.cipherKeyList = null;
                        sessionImpl.hmacInfoList = null;

                        // The original transport result is passed on as the success result.
                        listener.onCopy(result, new Session.RestrictOTPInput());
                    }
                } else {
                    String errorMsg = "Zalvovan auth server is fail errorCode : " + errorCode + " ,errorMessage : " + errorMessage;

                    // 2001 is the only error code whose resultData is read. A missing
                    // otpAuthenticationFailCount becomes -1, and a missing resultData throws into
                    // the catch.
                    if (2001 == errorCode) {
                        otpResult = new Result(393219, errorMsg);
                        JSONObject data = json.getJSONObject("resultData");
                        int failCount = data.optInt("otpAuthenticationFailCount", -1);
                        String datetime = data.optString("retryDatetime");
                        Session.RestrictOTPInput restrictOTPInput = new Session.RestrictOTPInput(failCount, datetime);
                        listener.onCopy(otpResult, restrictOTPInput);
                    } else {
                        // Example: resultCode 404 or 1001 maps to 393217, 1002 to 393218, and
                        // anything else (including -1 from a missing code) to 65538. errorMsg
                        // keeps the server's code and message in every case.
                        if ( (404 == errorCode)
                            || (1001 == errorCode) )
                        {
                            otpResult = new Result(393217, errorMsg);
                        } else if (1002 == errorCode)
                        {
                            otpResult = new Result(393218, errorMsg);
                        } else {
                            otpResult = new Result(65538, errorMsg);
                        }
                        listener.onCopy(otpResult, new Session.RestrictOTPInput());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures, including a body that is not JSON, are reported as 196613 with
                // the exception message.
                otpResult = new Result(196613, e.getMessage());
                listener.onCopy(otpResult, new Session.RestrictOTPInput());
            }
        }
    }
}
