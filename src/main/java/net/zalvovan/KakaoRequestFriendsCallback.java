/*
 * Forwards the answer to a Kakao friends request to Unity as nm_kakao_requestFriends_callback. The
 * message holds the handler number and the result, then the two friend lists one after the other.
 * Each list is written as a count followed by one JSON array string of profiles, or as just 0 when
 * the list is null or empty.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class KakaoRequestFriendsCallback implements Kakao.RequestFriendsListener {
    private final int handlerNum;

    KakaoRequestFriendsCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onReceived(final Result result, final List<Kakao.KakaoProfile> list, final List<Kakao.KakaoProfile> list2) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // list is written before list2, so Unity tells them apart by position. For example, three
        // profiles in list and none in list2 give handler, result, 3, the JSON array, 0.
        if (list != null && list.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, list.size());
            final JSONArray array = new JSONArray();
            for (final Kakao.KakaoProfile kakaoProfile : list) {
                // Each profile becomes one JSON object, and its keys, not the getter names, are
                // what Unity reads. The Kakao ID goes under kakaoUserID, and the two flags go in
                // as JSON values.
                final JSONObject jsonObject = new JSONObject();
                // A profile whose put throws is logged and left out of that array.
                try {
                    jsonObject.put("playerID", kakaoProfile.getPlayerID());
                    jsonObject.put("kakaoUserID", kakaoProfile.getKakaoID());
                    jsonObject.put("nickname", kakaoProfile.getNickname());
                    jsonObject.put("profileImageUrl", kakaoProfile.getProfileImageURL());
                    jsonObject.put("hashedUserKey", kakaoProfile.getHashedUserKey());
                    jsonObject.put("messageBlocked", kakaoProfile.getMessageBlocked());
                    jsonObject.put("supportedDevice", kakaoProfile.getSupportedDevice());
                    array.put(jsonObject);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            NMUnityPlayerActivity.addStringValue(sb, array.toString());
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        // list2 is encoded the same way as the first list, with the same keys.
        if (list2 != null && list2.size() > 0) {
            NMUnityPlayerActivity.addIntValue(sb, list2.size());
            final JSONArray array2 = new JSONArray();
            for (final Kakao.KakaoProfile kakaoProfile2 : list2) {
                final JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("playerID", kakaoProfile2.getPlayerID());
                    jsonObject2.put("kakaoUserID", kakaoProfile2.getKakaoID());
                    jsonObject2.put("nickname", kakaoProfile2.getNickname());
                    jsonObject2.put("profileImageUrl", kakaoProfile2.getProfileImageURL());
                    jsonObject2.put("hashedUserKey", kakaoProfile2.getHashedUserKey());
                    jsonObject2.put("messageBlocked", kakaoProfile2.getMessageBlocked());
                    jsonObject2.put("supportedDevice", kakaoProfile2.getSupportedDevice());
                    array2.put(jsonObject2);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            NMUnityPlayerActivity.addStringValue(sb, array2.toString());
        }
        else {
            NMUnityPlayerActivity.addIntValue(sb, 0);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_requestFriends_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_requestFriends_callback", sb.toString());
    }
}
