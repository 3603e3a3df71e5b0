/*
 * Sends the player's own Kakao profile to Unity as nm_kakao_requestMyProfile_callback. After the
 * handler number and result come five strings (player ID, Kakao ID, nickname, profile image URL,
 * hashed user key) and two booleans (message blocked, supported device), in that order.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class KakaoRequestMyProfileCallback implements Kakao.RequestMyProfileListener {
    private final int handlerNum;

    KakaoRequestMyProfileCallback(final int handlerNum) {
        this.handlerNum = handlerNum;
    }
    
    @Override
    public void onReceived(final Result result, final Kakao.KakaoProfile kakaoProfile) {
        final StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, this.handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);
        // Unlike the friends callback, the fields go out as separate values rather than JSON, so
        // Unity reads them by position.
        if (kakaoProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, kakaoProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, kakaoProfile.getKakaoID());
            NMUnityPlayerActivity.addStringValue(sb, kakaoProfile.getNickname());
            NMUnityPlayerActivity.addStringValue(sb, kakaoProfile.getProfileImageURL());
            NMUnityPlayerActivity.addStringValue(sb, kakaoProfile.getHashedUserKey());
            NMUnityPlayerActivity.addBooleanValue(sb, kakaoProfile.getMessageBlocked());
            NMUnityPlayerActivity.addBooleanValue(sb, kakaoProfile.getSupportedDevice());
        }
        else {
            // Without a profile, five nulls and two false values fill the same seven fields, so
            // the message has the same shape either way.
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addBooleanValue(sb, false);
            NMUnityPlayerActivity.addBooleanValue(sb, false);
        }
        Log.i("Zalvovan UnityPlugin Android", "nm_kakao_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_kakao_requestMyProfile_callback", sb.toString());
    }
}
