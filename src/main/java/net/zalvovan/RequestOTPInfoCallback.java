/*
 * Reports OTP details to Unity as nm_session_requestOTPInfo_callback. After the handler number and
 * result it sends the OTP, player ID and region. Then come the authentication histories as a count
 * plus one JSON array string, and last the failed-input count and retry time from
 * restrictOTPInput.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.Session.OTPAuthenticationHistory;
import net.zalvovan.Session.OTPInfo;
import net.zalvovan.Session.RestrictOTPInput;

import org.json.JSONArray;
import org.json.JSONObject;

class RequestOTPInfoCallback implements Session.RequestOTPInfoListener {
	private final int handlerNum;

	RequestOTPInfoCallback(int num) {
		this.handlerNum = num;
	}

	@Override
	public void onReceived(Result result, OTPInfo otpInfo, RestrictOTPInput restrictOTPInput) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		NMUnityPlayerActivity.addStringValue(sb, otpInfo.getOTP());
		NMUnityPlayerActivity.addStringValue(sb, otpInfo.getPlayerID());
		NMUnityPlayerActivity.addStringValue(sb, otpInfo.getRegion());
		List<OTPAuthenticationHistory> histories = otpInfo.getOTPAuthenticationHistoryList();		
		// The history part varies in length: with histories it is the count then the JSON, without
		// them only 0. For example, no histories and 2 failures give region, 0, 2, then the retry
		// time.
		if(histories != null && histories.size() > 0) {
			// traverse histories
			NMUnityPlayerActivity.addIntValue(sb, histories.size());
			JSONArray jsonarr = new JSONArray();
			for(OTPAuthenticationHistory history : histories) {
				JSONObject json = new JSONObject();
				// A history whose put throws is logged and dropped from the array.
				try {
					json.put("gameCode", history.getGameCode());
					json.put("playerId", history.getPlayerID());
					json.put("creationDate", history.getCreationDate());
					jsonarr.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			NMUnityPlayerActivity.addStringValue(sb, jsonarr.toString());
		} else {
			NMUnityPlayerActivity.addIntValue(sb, 0);
		}
		NMUnityPlayerActivity.addIntValue(sb, restrictOTPInput.getFailCount());
		NMUnityPlayerActivity.addStringValue(sb, restrictOTPInput.getRetryDateTime());
		// the payload carries the OTP, so only the callback name is logged
		Log.i("Zalvovan UnityPlugin Android", "nm_session_requestOTPInfo_callback");
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_requestOTPInfo_callback", sb.toString());
	}
}
