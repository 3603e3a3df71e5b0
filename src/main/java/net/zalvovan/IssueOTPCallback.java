/*
 * Reports the outcome of issuing an OTP to Unity as nm_session_issueOTP_callback. The message
 * holds the handler number, the result, the issued code, then the authentication histories as a
 * count followed by a single JSON array string.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.Session.OTPAuthenticationHistory;

import org.json.JSONArray;
import org.json.JSONObject;

class IssueOTPCallback implements Session.IssueOTPListener {
	private final int handlerNum;

	IssueOTPCallback(int num) {
		this.handlerNum = num;
	}

	@Override
	public void onIssue(Result result, String code, List<OTPAuthenticationHistory> histories) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		NMUnityPlayerActivity.addStringValue(sb, code);
		// With no histories only a count of 0 is sent and no JSON string follows, so the reader
		// must check the count before reading further.
		if(histories != null && histories.size() > 0) {
			// traverse histories
			NMUnityPlayerActivity.addIntValue(sb, histories.size());
			JSONArray jsonarr = new JSONArray();
			for(OTPAuthenticationHistory history : histories) {
				JSONObject json = new JSONObject();
				// A history whose put throws is logged and left out of the array.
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
		// the payload carries the OTP, so only the callback name is logged
		Log.i("Zalvovan UnityPlugin Android", "nm_session_issueOTP_callback");
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_issueOTP_callback", sb.toString());				
	}
}
