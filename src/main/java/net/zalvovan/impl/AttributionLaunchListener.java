/*
 * Handles the reply to the attribution launch request that AttributionLaunchTask sends. On a
 * successful result it records that the launch was sent, writes a launch log with the same ad key
 * and game code, and clears the stored ad key.
 */
package net.zalvovan.impl;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

class AttributionLaunchListener implements HttpAsyncTaskListener {

    final AttributionLaunchTask owner;
    private final int adKey;
    private final String gameCode;

    AttributionLaunchListener(AttributionLaunchTask owner, int adKey, String gameCode) {
        this.owner = owner;
        this.adKey = adKey;
        this.gameCode = gameCode;
    }

    @Override
    public void onReceive(Result result, String response) {
        Log.d(SessionImpl.TAG, "launch onReceived result : " + result + ", response : " + response);

        // Only the Result is checked; the response body is logged but never parsed here.
        if (result.isSuccess()) {
            SessionDataManager.setSendLaunch(owner.sessionImpl.getApplicationContext(), true);
            ZalvovanLog.launch(owner.sessionImpl.getApplicationContext(), adKey, gameCode);
            SessionDataManager.setAdKey(owner.sessionImpl.getApplicationContext(), null);
        }
    }
}
