/*
 * Sends the outcome of a channel disconnect to Unity as nm_session_disconnectFromChannel_callback.
 * The reply carries only the handler number followed by the result, so the Unity side has no
 * further fields to read.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class DisconnectFromChannelCallback implements Session.DisconnectFromChannelListener {
	private final int handlerNum;

	DisconnectFromChannelCallback(int num) {
		this.handlerNum = num;
	}

	@Override
	public void onDisconnect(Result result) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		Log.i("Zalvovan UnityPlugin Android", "nm_session_disconnectFromChannel_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_session_disconnectFromChannel_callback", sb.toString());
	}
}
