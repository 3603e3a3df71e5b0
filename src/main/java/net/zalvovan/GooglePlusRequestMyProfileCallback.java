/*
 * Sends the current user's Google Plus profile to Unity's callback object. The payload is the
 * handler number, the result, four strings and a gender number, and the same string is logged
 * before it is sent.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

class GooglePlusRequestMyProfileCallback implements GooglePlus.RequestMyProfileListener {
    private final int handlerNum;

    GooglePlusRequestMyProfileCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final GooglePlus.GooglePlusProfile googlePlusProfile) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        if (googlePlusProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, googlePlusProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, googlePlusProfile.getGooglePlusID());
            NMUnityPlayerActivity.addStringValue(sb, googlePlusProfile.getNickname());
            NMUnityPlayerActivity.addStringValue(sb, googlePlusProfile.getProfileImageURL());
            // Gender travels as an int taken from getValue(), unlike the QQ profile callback,
            // which sends gender as a string.
            NMUnityPlayerActivity.addIntValue(sb, googlePlusProfile.getGender().getValue());
        } else {
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            // When there is no profile, the four strings are null and gender falls back to the
            // value of OTHER, so the field count and types match a filled profile.
            NMUnityPlayerActivity.addIntValue(sb, Profile.Gender.OTHER.getValue());
        }

        Log.i("Zalvovan UnityPlugin Android", "nm_googlePlus_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_googlePlus_requestMyProfile_callback", sb.toString());
    }
}
