/*
 * Sends the current user's QQ profile to Unity's callback object as the handler number, the result
 * and fourteen typed fields in a fixed order, and logs the same string first. Most fields are
 * strings, including gender. Distance, the friend flag and the timestamp go through the float,
 * boolean and long helpers instead.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.QQ.QQProfile;

class QQRequestMyProfileCallback implements QQ.RequestMyProfileListener {
    private final int handlerNum;

    QQRequestMyProfileCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final QQProfile qqProfile) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        if (qqProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getQQID());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getNickname());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getProfileImageURL());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getProfileThumbnailImageURL());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getProvince());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getGender());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getCity());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getGpsCity());
            // These three are the only non-string fields. Reordering or adding calls anywhere in
            // this sequence changes the position of every later field in the string.
            NMUnityPlayerActivity.addFloatVallue(sb, qqProfile.getDistance());
            NMUnityPlayerActivity.addBooleanValue(sb, qqProfile.isFriend());
            NMUnityPlayerActivity.addLongValue(sb, qqProfile.getTimestamp());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getLang());
            NMUnityPlayerActivity.addStringValue(sb, qqProfile.getCountry());
        } else {
            // With no profile, the same fourteen slots are still filled: null for each string,
            // 0.0f for distance, false for the flag and 0L for the timestamp, matching the types a
            // real profile writes.
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addFloatVallue(sb, 0.0f);
            NMUnityPlayerActivity.addBooleanValue(sb, false);
            NMUnityPlayerActivity.addLongValue(sb, 0L);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
        }

        // The string is logged and then delivered to nm_qq_requestMyProfile_callback.
        Log.i("Zalvovan UnityPlugin Android", "nm_qq_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_qq_requestMyProfile_callback", sb.toString());
    }
}
