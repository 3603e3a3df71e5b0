/*
 * Gathers device, advertising and player identifiers into an AttributionData and sends it to the
 * session's "attributionUrl" constant. The reply goes to an AttributionLaunchListener, which gets
 * this task as its owner so it can reach the session.
 */
package net.zalvovan.impl;

import net.zalvovan.attribution.AttributionNetwork;
import net.zalvovan.attribution.AttributionNetwork.AttributionData;
import net.zalvovan.util.Utils;

class AttributionLaunchTask implements Runnable {

    final SessionImpl sessionImpl;
    private final int adKey;
    private final String gameCode;

    AttributionLaunchTask(SessionImpl sessionImpl, int adKey, String gameCode) {
        this.sessionImpl = sessionImpl;
        this.adKey = adKey;
        this.gameCode = gameCode;
    }

    @Override
    public void run() {
        AttributionData data = new AttributionData();
        data.adKey = adKey;
        data.deviceKey = Utils.getAndroidID(sessionImpl.getApplicationContext());
        data.gameCode = gameCode;
        data.platformAdId = Utils.getAdvertisingId(sessionImpl.getApplicationContext());
        // The player ID is read when run executes, not at construction, so an ID set between
        // scheduling and running is picked up.
        data.channelUserId = sessionImpl.playerID;

        AttributionLaunchListener listener = new AttributionLaunchListener(this, adKey, gameCode);

        String attributionUrl = sessionImpl.getUrl("attributionUrl");
        AttributionNetwork.launch(sessionImpl.getApplicationContext(), attributionUrl, data, listener);
    }
}
