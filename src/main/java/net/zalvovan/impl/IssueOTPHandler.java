/*
 * Turns the server reply to an OTP issue request into an onIssue call carrying the OTP code and
 * the list of past OTP authentications. Failures (a failed transport result, a non-200 resultCode
 * or unparsable JSON) come with an empty code and an empty list rather than nulls. Unlike the
 * verify handlers, no specific resultCodes are mapped.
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

class IssueOTPHandler implements HttpAsyncTaskListener {

    final SessionImpl sessionImpl;
    private final Session.IssueOTPListener listener;

    IssueOTPHandler(SessionImpl sessionImpl, Session.IssueOTPListener listener) {
        this.sessionImpl = sessionImpl;
        this.listener = listener;
    }


    @Override
    public void onReceive(Result result, String response) {
        Result otpResult;
        // the response carries the issued OTP code, so it is not logged
        Log.d(SessionImpl.TAG, "OTPIssue onReceived" + result);

        if (!result.isSuccess()) {
            listener.onIssue(result, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
        } else {
            try {
                JSONObject json = new JSONObject(response);
                int errorCode = json.optInt("resultCode", -1);
                String errorMessage = json.optString("resultMessage");
                // A missing resultCode reads as -1 and so takes the error branch, which reports
                // 65538.
                if (200 == errorCode) {
                    JSONObject data = json.getJSONObject("resultData");
                    String otpCode = data.optString("otpCode");
                    // optJSONArray returns null when the key is missing or not an array, and the
                    // null check in the loop then leaves the list empty.
                    JSONArray histories = data.optJSONArray("otpAuthenticationHistories");
                    List<Session.OTPAuthenticationHistory> otpAuthenticationHistories = new ArrayList<Session.OTPAuthenticationHistory>();
                    for (int ei = 0; histories != null && ei < histories.length(); ei++) {
                        // getJSONObject throws if an element is not an object, sending the whole
                        // reply to the catch, so no partial list is delivered.
                        JSONObject elem = histories.getJSONObject(ei);
                        String gameCode = elem.optString("gameCode");
                        String authId = elem.optString("otpAuthPlayerId");
                        // Each history field is read with optString, so missing fields become
                        // empty strings instead of failing the parse.
                        String regDate = elem.optString("creationDate");

                        otpAuthenticationHistories.add(new Session.OTPAuthenticationHistory(gameCode, authId, regDate));
                    }

                    listener.onIssue(result, otpCode, otpAuthenticationHistories);
                } else {
                    String errorMsg = "Zalvovan auth server is fail errorCode : " + errorCode + " ,errorMessage : " + errorMessage;
                    // Every non-200 code, including -1, maps to 65538 here, with the server's code
                    // and message kept in errorMsg.
                    otpResult = new Result(65538, errorMsg);
                    listener.onIssue(otpResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                otpResult = new Result(196613, e.getMessage());
                listener.onIssue(otpResult, new String(), new ArrayList<Session.OTPAuthenticationHistory>());
            }
        }
    }
}
