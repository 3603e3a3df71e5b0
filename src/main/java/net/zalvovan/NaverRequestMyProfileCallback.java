/*
 * Delivers the current user's Naver profile to Unity as one string. It holds the handler number,
 * the result, six strings including the encrypted ID and the email, and a gender int.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.Naver.NaverProfile;

class NaverRequestMyProfileCallback implements Naver.RequestMyProfileListener {
    private final int handlerNum;

    NaverRequestMyProfileCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final NaverProfile naverProfile) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        if (naverProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getNaverID());
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getEncryptID());
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getEmail());
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getNickname());
            NMUnityPlayerActivity.addStringValue(sb, naverProfile.getProfileImageURL());
            // Gender is the last field and the only number. It comes from the profile's Gender
            // enum through getValue().
            NMUnityPlayerActivity.addIntValue(sb, naverProfile.getGender().getValue());
        } else {
            // Without a profile, six null strings and the gender value of OTHER are written, so
            // the field order and count match a filled profile.
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addIntValue(sb, Profile.Gender.OTHER.getValue());
        }

        // The logged string is the same one UnitySendMessage delivers to
        // nm_naver_requestMyProfile_callback.
        Log.i("Zalvovan UnityPlugin Android", "nm_naver_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_naver_requestMyProfile_callback", sb.toString());
    }
}
