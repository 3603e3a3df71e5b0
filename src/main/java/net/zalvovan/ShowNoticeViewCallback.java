/*
 * Forwards notice view events to Unity as strings under nm_uiview_showNoticeView_callback, on the
 * game object in NMUnityPlayerActivity._cbGameObject. Each string is the handler number and then
 * an event code: opened 0, closed 1, failed 2, rewarded 3. All four events share the callback
 * name, so Unity must branch on the code, and these values have to match its handler.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class ShowNoticeViewCallback implements UiView.ShowViewListener {
	/**
	 * The constructor stores this, and it leads every message, so Unity can tell which request the
	 * notice event belongs to.
	 */
	private final int handlerNum;

	ShowNoticeViewCallback(int num) {
		this.handlerNum = num;
	}

	@Override
	public void onOpened() {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addIntValue(sb, 0);
		Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showNoticeView_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showNoticeView_callback", sb.toString());
	}
	
	@Override
	public void onClosed() {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addIntValue(sb, 1);
		Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showNoticeView_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showNoticeView_callback", sb.toString());
	}

	@Override
	public void onFailed() {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addIntValue(sb, 2);
		Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showNoticeView_callback : " + sb.toString());
		// A failed event writes 2 as its code, after the handler number.
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showNoticeView_callback", sb.toString());				
	}

	@Override
	public void onRewarded() {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addIntValue(sb, 3);
		Log.i("Zalvovan UnityPlugin Android", "nm_uiview_showNoticeView_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_uiview_showNoticeView_callback", sb.toString());				
	}
}
