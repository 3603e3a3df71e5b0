/*
 * Sends the signed-in user's EveryZalvovan profile to Unity's callback object as one string. The
 * string holds the handler number, the result, and then six profile strings in a fixed order,
 * starting with the player ID and ending with the status message.
 */
package net.zalvovan;

import com.unity3d.player.UnityPlayer;

import net.zalvovan.EveryZalvovan.EveryZalvovanProfile;

/**
 * Forwards the EveryZalvovan profile to Unity as handlerNum, result, then six strings; unlike the
 * other profiles it carries no gender.
 */
class EveryZalvovanRequestMyProfileCallback implements EveryZalvovan.RequestMyProfileListener {
    private final int handlerNum;

    EveryZalvovanRequestMyProfileCallback(int handlerNum) {
        this.handlerNum = handlerNum;
    }

    @Override
    public void onReceived(final Result result, final EveryZalvovanProfile everyZalvovanProfile) {
        StringBuilder sb = new StringBuilder();
        NMUnityPlayerActivity.addIntValue(sb, handlerNum);
        NMUnityPlayerActivity.addResultValue(sb, result);

        // A null profile still produces six string fields, each of them null, so the payload has
        // the same field count whether or not a profile arrived.
        if (everyZalvovanProfile != null) {
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getPlayerID());
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getEveryZalvovanID());
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getNickname());
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getProfileImageURL());
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getProfileThumbnailImageURL());
            NMUnityPlayerActivity.addStringValue(sb, everyZalvovanProfile.getStatusMessage());
        } else {
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
            NMUnityPlayerActivity.addStringValue(sb, null);
        }

        // The string is logged and then delivered unchanged to the
        // nm_everyZalvovan_requestMyProfile_callback method.
        Log.i("Zalvovan UnityPlugin Android", "nm_everyZalvovan_requestMyProfile_callback : " + sb.toString());
        UnityPlayer.UnitySendMessage(NMUnityPlayerActivity._cbGameObject, "nm_everyZalvovan_requestMyProfile_callback", sb.toString());
    }
}
