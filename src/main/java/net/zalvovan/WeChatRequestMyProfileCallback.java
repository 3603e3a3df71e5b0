/*
 * Relays the answer to WeChat.requestMyProfile to Unity as one message: the handler number, the
 * result, then fourteen profile fields in a fixed order. The message is logged and sent to
 * nm_weChat_requestMyProfile_callback on the object that NMUnityPlayerActivity._cbGameObject
 * names. Unlike the friends callback, it writes each field as its own value instead of as a JSON
 * array.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.WeChat.WeChatProfile;

class WeChatRequestMyProfileCallback implements WeChat.RequestMyProfileListener {
	private final int handlerNum;

	WeChatRequestMyProfileCallback(int num) {
		this.handlerNum = num;
	}
	
	@Override
	public void onReceived(Result result, WeChatProfile profile) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		// ChannelCalls.myProfile passes a null profile when its check fails, for example with
		// result 196609 when WeChat is not signed in.
		if(profile != null) {
			NMUnityPlayerActivity.addStringValue(sb, profile.getPlayerID());
			NMUnityPlayerActivity.addStringValue(sb, profile.getWeChatID());
			NMUnityPlayerActivity.addStringValue(sb, profile.getNickname());
			NMUnityPlayerActivity.addStringValue(sb, profile.getProfileImageURL());
			NMUnityPlayerActivity.addStringValue(sb, profile.getProfileThumbnailImageURL());
			NMUnityPlayerActivity.addStringValue(sb, profile.getProvince());
			NMUnityPlayerActivity.addStringValue(sb, profile.getGender());
			NMUnityPlayerActivity.addStringValue(sb, profile.getCity());
			NMUnityPlayerActivity.addStringValue(sb, profile.getGpsCity());
			NMUnityPlayerActivity.addFloatVallue(sb, profile.getDistance());
			NMUnityPlayerActivity.addBooleanValue(sb, profile.isFriend());
			NMUnityPlayerActivity.addLongValue(sb, profile.getTimestamp());
			NMUnityPlayerActivity.addStringValue(sb, profile.getLang());
			NMUnityPlayerActivity.addStringValue(sb, profile.getCountry());
		} else {
			// Null Data
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
			// The placeholders keep the same count and types as the filled branch: nine strings,
			// then 0f, false and 0L for distance, friend flag and timestamp, then two strings.
			// Changing the order in one branch without the other shifts every later field the
			// receiver reads.
			NMUnityPlayerActivity.addFloatVallue(sb, 0f);
			NMUnityPlayerActivity.addBooleanValue(sb, false);
			NMUnityPlayerActivity.addLongValue(sb, 0L);
			NMUnityPlayerActivity.addStringValue(sb, null);
			NMUnityPlayerActivity.addStringValue(sb, null);
		}
		Log.i("Zalvovan UnityPlugin Android", "nm_weChat_requestMyProfile_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_weChat_requestMyProfile_callback", sb.toString());
	}
}
