package net.zalvovan.impl;

import android.text.TextUtils;

import net.zalvovan.Configuration;
import net.zalvovan.Log;

/**
 * The checks Session.createSession runs on the settings before the session starts.
 */
public class ConfigurationImpl {
    static final String TAG = ConfigurationImpl.class.getName();

    private static final ConfigurationImpl instance = new ConfigurationImpl();

    private ConfigurationImpl() {
    }

    public static ConfigurationImpl getInstance() {
        return instance;
    }

    /**
     * The settings are read through the session's activity, so a session created without Unity's
     * accessors still finds the values stored for this app.
     */
    public void checkDynamicConfiguration() {
        Configuration.setContext(SessionImpl.getInstance().getActivity());
    }

    public void print() {
        Log.i(TAG, "Configuration\n"
                + "SDKVersion : " + Configuration.getSDKVersion() + "\n"
                + "gameCode : " + Configuration.getGameCode() + "\n"
                + "zone : " + Configuration.getZone() + "\n"
                + "market : " + Configuration.getMarket() + "\n"
                + "useLog : " + Configuration.getUseLog() + "\n"
                + "httpTimeOutSec : " + Configuration.getHttpTimeOutSec() + "\n"
                + "maxGameLogDataCount : " + Configuration.getMaxGameLogDataCount() + "\n"
                + "sendGameLogDataIntervalMin : " + Configuration.getSendGameLogDataIntervalMin() + "\n"
                + "useHeartBeat : " + Configuration.getUseHeartBeat() + "\n"
                + "language : " + Configuration.getLanguage() + "\n"
                + "customLanguage : " + Configuration.getCustomLanguage() + "\n"
                + "globalGame : " + Configuration.isGlobalGame() + "\n"
                + "usePush : " + Configuration.getUsePush() + "\n"
                + "useFixedPlayerID : " + Configuration.getUseFixedPlayerID() + "\n"
                + "regionMode : " + Configuration.getRegionMode());
    }

    /**
     * A session needs a game code: every request names the game by it.
     */
    public boolean checkConfiguration() {
        if (TextUtils.isEmpty(Configuration.getGameCode())) {
            Log.e(TAG, "gameCode is null or empty. call Configuration.setGameCode(String gameCode)");
            return false;
        }
        return true;
    }
}
