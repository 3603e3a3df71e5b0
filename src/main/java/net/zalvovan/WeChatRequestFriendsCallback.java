/*
 * Relays the answer to WeChat.requestFriends to Unity as one message that starts with the handler
 * number and the result, then carries the two lists. Each profile becomes a JSON object of
 * fourteen fields. The finished message is logged and sent to nm_weChat_requestFriends_callback on
 * the object that NMUnityPlayerActivity._cbGameObject names. On failure ChannelCalls passes null
 * lists, and these are written like empty ones.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.zalvovan.WeChat.WeChatProfile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends both friend lists to Unity. The app-friend list always comes first and the other friends
 * second. Each list is written as a count, followed by a JSON array string only when that count is
 * nonzero.
 */
class WeChatRequestFriendsCallback implements WeChat.RequestFriendsListener {
	private final int handlerNum;

	WeChatRequestFriendsCallback(int num) {
		this.handlerNum = num;
	}
	
	@Override
	public void onReceived(Result result, List<WeChatProfile> appFriendList, List<WeChatProfile> friendList) {
		StringBuilder sb = new StringBuilder();
		NMUnityPlayerActivity.addIntValue(sb, handlerNum);
		NMUnityPlayerActivity.addResultValue(sb, result);
		// A null list and an empty one both become count 0 with no array, so a failed request and
		// one with no app friends look alike here; only the result tells them apart.
		if(appFriendList != null && appFriendList.size() > 0) {
			// traverse app friend
			NMUnityPlayerActivity.addIntValue(sb, appFriendList.size());
			JSONArray jsonarr = new JSONArray();
			for(WeChatProfile profile : appFriendList) {
				JSONObject json = new JSONObject();
				try {
					// These keys are what the receiver reads from each array element; the
					// other-friend block below must use the same ones.
					json.put("playerID", profile.getPlayerID());
					// JSONObject.put with a null value removes the key, so a profile field that is
					// null is absent from its object rather than written as null.
					json.put("weChatID", profile.getWeChatID());
					json.put("nickname", profile.getNickname());
					json.put("profileImageURL", profile.getProfileImageURL());
					json.put("profileThumbnailImageURL", profile.getProfileThumbnailImageURL());
					json.put("province", profile.getProvince());
					json.put("gender", profile.getGender());
					json.put("city", profile.getCity());
					json.put("gpsCity", profile.getGpsCity());
					json.put("distance", profile.getDistance());
					json.put("isFriend", profile.isFriend());
					json.put("timestamp", profile.getTimestamp());
					json.put("lang", profile.getLang());
					json.put("country", profile.getCountry());
					jsonarr.put(json);
				} catch (Exception e) {
					// A profile whose fields fail to go in is printed to the stack trace and left
					// out of the array, and the loop goes on with the next profile.
					e.printStackTrace();
				}
			}
			NMUnityPlayerActivity.addStringValue(sb, jsonarr.toString());
		} else {
			NMUnityPlayerActivity.addIntValue(sb, 0);
		}
		// Same layout and the same keys as the app-friend block, for the friends the server did
		// not link to a player.
		if(friendList != null && friendList.size() > 0) {
			// traverse friend
			NMUnityPlayerActivity.addIntValue(sb, friendList.size());
			JSONArray jsonarr = new JSONArray();
			for(WeChatProfile profile : friendList) {
				JSONObject json = new JSONObject();
				try {
					json.put("playerID", profile.getPlayerID());
					json.put("weChatID", profile.getWeChatID());
					json.put("nickname", profile.getNickname());
					json.put("profileImageURL", profile.getProfileImageURL());
					json.put("profileThumbnailImageURL", profile.getProfileThumbnailImageURL());
					json.put("province", profile.getProvince());
					json.put("gender", profile.getGender());
					json.put("city", profile.getCity());
					json.put("gpsCity", profile.getGpsCity());
					json.put("distance", profile.getDistance());
					json.put("isFriend", profile.isFriend());
					json.put("timestamp", profile.getTimestamp());
					json.put("lang", profile.getLang());
					json.put("country", profile.getCountry());
					jsonarr.put(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			NMUnityPlayerActivity.addStringValue(sb, jsonarr.toString());
		} else {
			NMUnityPlayerActivity.addIntValue(sb, 0);
		}
		Log.i("Zalvovan UnityPlugin Android", "nm_weChat_requestFriends_callback : " + sb.toString());
		UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_weChat_requestFriends_callback", sb.toString());
	}
}
