/*
 * Sends the result of copying a player ID with a one-time password to Unity as
 * nm_session_copyPlayerIDWithOTP_callback: the handler number, the result, the fail count and the
 * retry date-time, in that order.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.Session.RestrictOTPInput;

class CopyPlayerIDWithOTPCallback implements Session.CopyPlayerIDWithOTPListener {
	private final int handlerNum;

	CopyPlayerIDWithOTPCallback(int num) {
		this.handlerNum = num;
	}

	@Override
	public void onCopy(Result result, RestrictOTPInput restrictOTPInput) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		// The fail count and retry time are written from restrictOTPInput whatever the result is.
		NMUnityPlayerActivity.addIntValue(sb, restrictOTPInput.getFailCount());
		NMUnityPlayerActivity.addStringValue(sb, restrictOTPInput.getRetryDateTime());
		Log.i("Zalvovan UnityPlugin Android", "nm_session_copyPlayerIDWithOTP_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_copyPlayerIDWithOTP_callback", sb.toString());
	}
}
