/*
 * Parses the server reply to an OTP lookup into an OTPInfo for onReceived. On resultCode 200 it
 * combines the OTP given at construction with the playerId, gameRegion and authentication history
 * from the reply. Error codes map to Results the same way as in CopyPlayerIDHandler, and 2001 also
 * carries the fail count and retry time in a RestrictOTPInput. Nothing is stored and the session
 * is not touched. Each outcome passes empty default objects for the parts it has no data for.
 */
package net.zalvovan.impl;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RequestOTPInfoHandler implements HttpAsyncTaskListener {

    final SessionImpl sessionImpl;
    private final Session.RequestOTPInfoListener listener;
    /**
     * Kept so it can be put into OTPInfo, since the reply is never read for it.
     */
    private final String otp;

    RequestOTPInfoHandler(SessionImpl sessionImpl, Session.RequestOTPInfoListener listener, String otp) {
        this.sessionImpl = sessionImpl;
        this.listener = listener;
        this.otp = otp;
    }

    @Override
    public void onReceive(Result result, String response) {
        Result otpResult;
        Log.d(SessionImpl.TAG, "OTPIssue onReceived" + result + ", response : " + response);

        if (!result.isSuccess()) {
            listener.onReceived(result, new Session.OTPInfo(), new Session.RestrictOTPInput());
        } else {
            try {
                JSONObject json = new JSONObject(response);
                // A missing resultCode reads as -1 and ends up mapped to 65538 below.
                int errorCode = json.optInt("resultCode", -1);
                String errorMessage = json.optString("resultMessage");
                if (200 == errorCode) {
                    JSONObject data = json.getJSONObject("resultData");
                    // A missing playerId or gameRegion becomes an empty string and is passed on as
                    // is; unlike CopyPlayerIDHandler, there is no empty-playerId check.
                    String playerId = data.optString("playerId");
                    String gameRegion = data.optString("gameRegion");
                    // optJSONArray gives null for a missing or non-array value, which the loop
                    // condition treats as no history.
                    JSONArray histories = data.optJSONArray("otpAuthenticationHistories");
                    List<Session.OTPAuthenticationHistory> otpAuthenticationHistories = new ArrayList<Session.OTPAuthenticationHistory>();
                    for (int ei = 0; histories != null && ei < histories.length(); ei++) {
                        JSONObject elem = histories.getJSONObject(ei);
                        String gameCode = elem.optString("gameCode");
                        String authId = elem.optString("otpAuthPlayerId");
                        String regDate = elem.optString("creationDate");

                        otpAuthenticationHistories.add(new Session.OTPAuthenticationHistory(gameCode, authId, regDate));
                    }

                    // On success the listener receives the original transport result.
                    Session.OTPInfo otpInfo = new Session.OTPInfo(otp, playerId, gameRegion, otpAuthenticationHistories);
                    listener.onReceived(result, otpInfo, new Session.RestrictOTPInput());
                } else {
                    String errorMsg = "Zalvovan auth server is fail errorCode : " + errorCode + " ,errorMessage : " + errorMessage;

                    if (2001 == errorCode) {
                        otpResult = new Result(393219, errorMsg);
                        // Only the 2001 branch reads resultData on failure; if resultData is
                        // missing, getJSONObject throws and the catch reports 196613 instead of
                        // 393219.
                        JSONObject data = json.getJSONObject("resultData");
                        int failCount = data.optInt("otpAuthenticationFailCount", -1);
                        String datetime = data.optString("retryDatetime");
                        Session.RestrictOTPInput restrictOTPInput = new Session.RestrictOTPInput(failCount, datetime);
                        listener.onReceived(otpResult, new Session.OTPInfo(), restrictOTPInput);
                    } else {
                        // Example: resultCode 404 gives 393217, 1002 gives 393218, and 500 gives
                        // 65538, each with a default RestrictOTPInput.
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

                        Session.RestrictOTPInput restrictOTPInput = new Session.RestrictOTPInput();
                        listener.onReceived(otpResult, new Session.OTPInfo(), restrictOTPInput);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                otpResult = new Result(196613, e.getMessage());
                listener.onReceived(otpResult, new Session.OTPInfo(), new Session.RestrictOTPInput());
            }
        }
    }
}
