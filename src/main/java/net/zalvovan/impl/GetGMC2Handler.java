/*
 * Finishes session initialization once the constants fetch returns. On success it installs the
 * constants and checks for the required URLs. It then runs initialization, logging, launch and
 * setting steps and marks the session INITIALIZED; a failed fetch or a failed check sets the
 * status to NONE. Either way it then drains the session's queue, running each queued Runnable
 * after the status has been set.
 */
package net.zalvovan.impl;

import java.util.Map;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.uiview.UiViewImpl;

class GetGMC2Handler implements SessionNetwork.GetGMC2Listener {

    final SessionImpl sessionImpl;

    GetGMC2Handler(SessionImpl sessionImpl) {
        this.sessionImpl = sessionImpl;
    }

    @Override
    public void onGetGMC2(Result result, Map<String, String> constants) {
        if(result.isSuccess()) {
            //Set constants
            sessionImpl.constants = constants;

            Log.v(SessionImpl.TAG, "get saved contants, check required urls");
            // Constants are assigned before validation, so a failed check still leaves them on the
            // session; "netmarbles" is passed as given.
            if(!sessionImpl.checkConstants(sessionImpl.constants, "netmarbles")) {
                Log.e(SessionImpl.TAG, "Initialize fail. Required Url is not contained");
                sessionImpl.sessionStatus = SessionImpl.SessionStatus.NONE;

                // Same drain as at the end of the method, repeated here because the early return
                // skips it.
                while(sessionImpl.queue.peek() != null) {
                    Log.d(SessionImpl.TAG, "queue poll...");
                    Runnable run = sessionImpl.queue.poll();
                    run.run();
                }
                return;
            }

            UiViewImpl uiViewImpl = UiViewImpl.getInstance();
            uiViewImpl.requestRewardApply();

            sessionImpl.initializeSessionImpl();

            //web logging
            ZalvovanLog.gameStart();
            sessionImpl.sendAppLaunch();
            sessionImpl.notifySettingInfo();
            Log.v(SessionImpl.TAG, "initialize succeed");
            // The status becomes INITIALIZED only after all setup steps have run, so the queued
            // tasks drained below see it.
            sessionImpl.sessionStatus = SessionImpl.SessionStatus.INITIALIZED;
        } else {
            sessionImpl.sessionStatus = SessionImpl.SessionStatus.NONE;
            Log.e(SessionImpl.TAG, "Fail to get zalvovanS constants");
        }

        while(sessionImpl.queue.peek() != null) {
            Log.d(SessionImpl.TAG, "queue poll...");
            Runnable run = sessionImpl.queue.poll();
            run.run();
        }
    }
}
