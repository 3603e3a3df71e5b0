/*
 * Connects Unity scripts to the SDK through static nm_* entry points on a Unity player activity
 * subclass, and passes the activity's lifecycle events on to the current session. Unity sends
 * enums as integers, lists and maps as JSON text, and images as file paths; the helpers here turn
 * each into SDK types, and unknown numbers fall back to a default entry. Asynchronous calls put
 * handlerNum into a per-API callback object, and the add*Value helpers build the '$'-separated
 * strings that nm_session_getCipherData returns. nm_session_createSession has to run before the
 * session calls: it records the Unity object that receives replies and sets the flag that onResume
 * checks. Most configuration accessors re-apply the current activity as the Configuration context
 * before they read or write.
 */
package net.zalvovan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.SessionImpl;
import net.zalvovan.uiview.UiViewImpl;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge between Unity scripts and the SDK. Unity calls the static nm_* methods, and asynchronous
 * results come back through UnitySendMessage to "nm_<module>_<api>_callback" on the object named in
 * _cbGameObject. Every such reply starts with "<handlerNum>$" and then carries its fields in
 * a fixed order. The two forms of a call (push send and set-use, Facebook status update, Kakao
 * message) share one method name, so only handlerNum tells their replies apart.
 */
public class NMUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "Zalvovan UnityPlugin Android";
    /**
     * Written to the log once in each onCreate, so the plugin build can be matched to a device
     * log.
     */
    private static final String NMUnityPlayerActivity_VERSION = "3.7.0";
    /**
     * Static, so it is created by the first onCreate and kept by later activity instances.
     */
    private static Handler shandler = null;
    /**
     * Set by nm_session_createSession and never cleared here. Only onResume checks it; onPause,
     * onStop, onDestroy and onActivityResult forward whenever Session.getInstance() is non-null.
     */
    private static boolean isCalledCreateSession = false;

    /**
     * Name of the Unity object that receives replies. It stays empty until
     * nm_session_createSession stores the caller's value, and each later createSession call
     * overwrites it.
     */
    static String _cbGameObject = "";

    /**
     * The numeric helpers all append the value's default decimal text and then '$', and they
     * return the same builder so calls can be chained. Example: addIntValue(sb, -7) appends "-7$".
     */
    public static StringBuilder addByteValue(StringBuilder sb, byte param) {
        sb.append(param).append("$");
        return sb;
    }

    public static StringBuilder addIntValue(StringBuilder sb, int param) {
        sb.append(param).append("$");
        return sb;
    }

    public static StringBuilder addLongValue(StringBuilder sb, long param) {
        sb.append(param).append("$");
        return sb;
    }

    /**
     * Uses Java's float-to-text rules, so 1.5f becomes "1.5$" and 1e10f becomes "1.0E10$". The
     * Unity parser must accept exponent form as well.
     */
    public static StringBuilder addFloatVallue(StringBuilder sb, float param) {
        sb.append(param).append("$");
        return sb;
    }

    /**
     * Follows the same text rules as the float helper but with double precision; for example 0.1
     * becomes "0.1$".
     */
    public static StringBuilder addDoubleValue(StringBuilder sb, double param) {
        sb.append(param).append("$");
        return sb;
    }

    // Strings are written length-prefixed so that a '$' inside the value stays parseable.
    public static StringBuilder addStringValue(StringBuilder sb, String param) {
        // A null string is written as an empty one, so the pair becomes "0$$" and never the text
        // "null".
        String val = "";
        if (param != null) {
            val = param;
        }
        // The prefix is String.length(), a count of UTF-16 chars, not of bytes. Example: "a$b"
        // becomes "3$a$b$", and a reader that takes 3 chars after the first '$' gets the whole
        // value back.
        sb.append(val.length()).append("$").append(val).append("$");
        return sb;
    }

    public static StringBuilder addBooleanValue(StringBuilder sb, boolean param) {
        // Booleans go out as the words true and false, not as 1 and 0.
        sb.append(param == true ? "true" : "false").append("$");
        return sb;
    }

    /**
     * Writes three fields in a fixed order: domain, then code, then message. Domain and message
     * are length-prefixed like addStringValue, but here there is no null-to-empty substitution, so
     * both must be non-null.
     */
    public static StringBuilder addResultValue(StringBuilder sb, Result result) {
        String domain = result.getDomain();
        int code = result.getCode();
        String message = result.getMessage();

        sb.append(domain.length()).append("$").append(domain).append("$");
        // The code goes out without a length prefix, because an int's text (digits and an optional
        // minus) can never contain '$'. Example: domain "net", code 0, message "ok" gives
        // "3$net$0$2$ok$".
        sb.append(code).append("$");
        sb.append(message.length()).append("$").append(message).append("$");
        return sb;
    }

    /**
     * Maps a channel to the integer Unity uses. This table and the one in getChannel must stay
     * mirror images. A null channel, or one not listed here, yields 0, which is the same number as
     * EveryZalvovan.
     */
    public static int getChannelNumber(Channel targetChannel) {
        Channel c = targetChannel;
        // Starts at 0, so any case that matches none of the comparisons below leaves it at 0. The
        // == checks never dereference c.
        int channelNumber = 0;

        if (c == Channel.EveryZalvovan) {
            channelNumber = 0;
        } else if (c == Channel.Facebook) {
            channelNumber = 1;
        } else if (c == Channel.Kakao) {
            channelNumber = 2;
        } else if (c == Channel.GooglePlus) {
            // The numbering skips from 2 to 5 and from 7 to 9, so this method never produces 3, 4
            // or 8.
            channelNumber = 5;
        } else if (c == Channel.AppleGameCenter) {
            channelNumber = 6;
        } else if (c == Channel.Naver) {
            channelNumber = 7;
        } else if (c == Channel.QQ) {
            channelNumber = 9;
        } else if (c == Channel.WeChat) {
            channelNumber = 10;
        } else if (c == Channel.CO) {
            channelNumber = 11;
        }

        return channelNumber;
    }

    /**
     * The reverse of getChannelNumber. The numbers 3, 4 and 8, negative values, and anything above
     * 11 all fall back to EveryZalvovan rather than failing. Example:
     * getChannel(getChannelNumber(Channel.Kakao)) returns Kakao, and getChannel(3) returns
     * EveryZalvovan.
     */
    public static Channel getChannel(int channelNumber) {
        Channel chn = Channel.EveryZalvovan;

        if (channelNumber == 0) {
            chn = Channel.EveryZalvovan;
        } else if (channelNumber == 1) {
            chn = Channel.Facebook;
        } else if (channelNumber == 2) {
            chn = Channel.Kakao;
        } else if (channelNumber == 5) {
            chn = Channel.GooglePlus;
        } else if (channelNumber == 6) {
            chn = Channel.AppleGameCenter;
        } else if (channelNumber == 7) {
            chn = Channel.Naver;
        } else if (channelNumber == 9) {
            chn = Channel.QQ;
        } else if (channelNumber == 10) {
            chn = Channel.WeChat;
        } else if (channelNumber == 11) {
            chn = Channel.CO;
        }

        return chn;
    }

    /**
     * Option numbers 0 to 3 map in order to Cancel, UpdateChannelConnection, LoadChannelConnection
     * and CreateChannelConnection. Any other number, for example 7, yields Cancel, exactly as 0
     * does.
     */
    public static Session.ChannelConnectOptionType getChannelConnectOptionType(int optionNumber) {
        Session.ChannelConnectOptionType option = Session.ChannelConnectOptionType.Cancel;

        if (optionNumber == 0) {
            option = Session.ChannelConnectOptionType.Cancel;
        } else if (optionNumber == 1) {
            option = Session.ChannelConnectOptionType.UpdateChannelConnection;
        } else if (optionNumber == 2) {
            option = Session.ChannelConnectOptionType.LoadChannelConnection;
        } else if (optionNumber == 3) {
            option = Session.ChannelConnectOptionType.CreateChannelConnection;
        }

        return option;
    }

    /**
     * 0 yields RC4_40 and 1 yields AES_128_CBC. Every other number, negatives included, also
     * yields RC4_40.
     */
    public static CipherType getCipherType(int cipherNumber) {
        CipherType cipher = CipherType.RC4_40;

        if (cipherNumber == 0) {
            cipher = CipherType.RC4_40;
        } else if (cipherNumber == 1) {
            cipher = CipherType.AES_128_CBC;
        }

        return cipher;
    }

    /**
     * Creates the shared handler on the first pass and gives Configuration the activity as
     * context. This happens after super.onCreate so that the Unity player's own setup has already
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.i(TAG, "NMUnityPlayerActivity Version : " + NMUnityPlayerActivity_VERSION);

        // Clears the window background drawable, so nothing is drawn behind the Unity content.
        getWindow().setBackgroundDrawable(null);

        // Handler() binds to the Looper of the calling thread. The lifecycle thread runs onCreate,
        // so the handler belongs to that thread, and only the first onCreate creates it.
        if (shandler == null) {
            shandler = new Handler();
        }

        // Sets the context early, so configuration reads made before any nm_configuration_* call
        // already have an activity.
        Configuration.setContext(UnityPlayer.currentActivity);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");

        // The session only hears about a resume after Unity has called nm_session_createSession at
        // least once. A session that exists before that call is not resumed from here.
        if (isCalledCreateSession) {
            Session currentSession = Session.getInstance();
            if (currentSession != null) {
                currentSession.onResume();
            }
        }

        // In every lifecycle override the session is notified before the Unity base class handles
        // the event.
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");

        // This method does not check isCalledCreateSession; it pauses any session that getInstance
        // returns.
        Session currentSession = Session.getInstance();
        if (currentSession != null) {
            currentSession.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");

        Session currentSession = Session.getInstance();
        if (currentSession != null) {
            currentSession.onStop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");

        Session currentSession = Session.getInstance();
        if (currentSession != null) {
            currentSession.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "onActivityResult");

        // Every request code is forwarded without filtering, so the session receives all activity
        // results, not only its own.
        Session currentSession = Session.getInstance();
        if (currentSession != null) {
            currentSession.onActivityResult(requestCode, resultCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Always stores the callback target and marks that createSession was called, even when a
     * session already exists. In that case no new session is made and the result is true. A session
     * whose start failed (no server constants) is created again.
     */
    public static boolean nm_session_createSession(String gameObject) {
        _cbGameObject = gameObject;
        isCalledCreateSession = true;

        Session currentSession = Session.getInstance();
        // Short-circuit evaluation means SessionImpl.getInstance() is only read when a Session
        // instance already exists.
        if (currentSession == null || SessionImpl.getInstance().sessionStatus == SessionImpl.SessionStatus.NONE) {
            // Hands back whatever Session.createSession reports for the current Unity activity.
            return Session.createSession(UnityPlayer.currentActivity);
        }

        // An existing, started session is kept as it is; the only changes are the callback target
        // and the flag above.
        return true;
    }

    /**
     * This call and the session calls that follow (until setRegion) do not check for null, so each
     * relies on nm_session_createSession having produced a session.
     */
    public static void nm_session_signIn(final int handlerNum) {
        Log.i(TAG, "nm_session_signIn");
        Session currentSession = Session.getInstance();
        currentSession.signIn(new SignInCallback(handlerNum));
    }

    /**
     * Installs a listener on the session instead of starting a request. The log text reads
     * addChannelSignIn even though the method is setChannelSignIn.
     */
    public static void nm_session_setChannelSignIn(final int handlerNum) {
        Log.i(TAG, "nm_session_addChannelSignIn");
        Session currentSession = Session.getInstance();
        currentSession.setChannelSignInListener(new SetChannelSignInCallback(handlerNum));
    }

    public static void nm_session_connectToChannel(final int channelNumber, final int handlerNum) {
        Log.i(TAG, "nm_session_connectToChannel");
        // Returns to Unity at once. The connect runs later on the UI thread inside
        // ConnectToChannelRunnable, which gets the raw channel number rather than a Channel value.
        UnityPlayer.currentActivity.runOnUiThread(new ConnectToChannelRunnable(channelNumber, handlerNum));
    }

    public static void nm_session_selectChannelConnectOption(final int optionNumber, final int channelNumber, final String selectedAID, final String currentPlayerID, final String currentChannelID, final int handlerNum) {
        Log.i(TAG, "nm_session_selectChannelConnectOption");

        // Both integers go through the lookup helpers, so bad values quietly become Cancel and
        // EveryZalvovan. The three IDs are passed through as strings exactly as given.
        Session.ChannelConnectOption option =
                new Session.ChannelConnectOption(
                        getChannelConnectOptionType(optionNumber), selectedAID, getChannel(channelNumber), currentPlayerID, currentChannelID);

        Session currentSession = Session.getInstance();
        // The result arrives through the callback, and handlerNum ties it back to the Unity
        // request.
        currentSession.selectChannelConnectOption(
                option, new SelectChannelConnectOptionCallback(handlerNum));
    }

    public static void nm_session_disconnectFromChannel(int channelNumber, final int handlerNum) {
        Log.i(TAG, "nm_session_disconnectFromChannel");

        // Unknown numbers resolve to EveryZalvovan here, so a bad number asks to disconnect that
        // channel.
        Channel channel = getChannel(channelNumber);

        Session currentSession = Session.getInstance();
        currentSession.disconnectFromChannel(channel, new DisconnectFromChannelCallback(handlerNum));
    }

    /**
     * The OTP calls share one pattern: a callback object holds handlerNum, and the otp string goes
     * to the session unchanged.
     */
    public static void nm_session_issueOTP(final int handlerNum) {
        Log.i(TAG, "nm_session_issueOTP");

        Session.IssueOTPListener issueOTPListener = new IssueOTPCallback(handlerNum);

        Session currentSession = Session.getInstance();
        currentSession.issueOTP(issueOTPListener);
    }

    public static void nm_session_requestOTPInfo(String otp, final int handlerNum) {
        Log.i(TAG, "nm_session_requestOTPInfo");

        Session.RequestOTPInfoListener otpInfoListener = new RequestOTPInfoCallback(handlerNum);

        Session currentSession = Session.getInstance();
        currentSession.requestOTPInfo(otp, otpInfoListener);
    }

    public static void nm_session_copyPlayerIDWithOTP(String otp, final int handlerNum) {
        Log.i(TAG, "nm_session_copyPlayerIDWithOTP");

        Session.CopyPlayerIDWithOTPListener playerIDCopyListener = new CopyPlayerIDWithOTPCallback(handlerNum);

        Session currentSession = Session.getInstance();
        currentSession.copyPlayerIDWithOTP(otp, playerIDCopyListener);
    }

    /**
     * No callback is involved; the reset is requested and the method returns nothing to Unity.
     */
    public static void nm_session_resetSession() {
        Log.i(TAG, "nm_session_resetSession");

        Session currentSession = Session.getInstance();
        currentSession.resetSession();
    }

    /**
     * Synchronous getters such as this one return the session's string straight to Unity, with no
     * '$' encoding.
     */
    public static String nm_session_getPlayerID() {
        Log.i(TAG, "nm_session_getPlayerID");

        Session currentSession = Session.getInstance();
        return currentSession.getPlayerID();
    }

    public static String nm_session_getGameToken() {
        Log.i(TAG, "nm_session_getGameToken");

        Session currentSession = Session.getInstance();
        return currentSession.getGameToken();
    }

    /**
     * Returns null when the session has no data for the chosen cipher. Otherwise it returns
     * "number$len$key$len$iv$". Example: cipherNumber 1, key "k1", empty IV gives "1$2$k1$0$$".
     */
    public static String nm_session_getCipherData(int cipherNumber) {
        Log.i(TAG, "nm_session_getCipherData");

        // A number outside 0 and 1 falls back to RC4_40.
        CipherType cipherType = getCipherType(cipherNumber);

        Session currentSession = Session.getInstance();
        Cipher cipherObject = currentSession.getCipherData(cipherType);

        String cipherDataToUnity = null;
        if (cipherObject != null) {
            StringBuilder value = new StringBuilder();

            // The caller's number is echoed as given, not the resolved type, so cipherNumber 5
            // returns RC4_40 data labelled 5.
            addIntValue(value, cipherNumber);
            addStringValue(value, cipherObject.getSecretKey());
            addStringValue(value, cipherObject.getAESInitialVector());

            cipherDataToUnity = value.toString();
        }
        return cipherDataToUnity;
    }

    /**
     * The channel goes through getChannel, so unknown numbers ask for the EveryZalvovan ID.
     */
    public static String nm_session_getChannelID(int channelNumber) {
        Log.i(TAG, "nm_session_getChannelID");

        Channel channel = getChannel(channelNumber);

        Session currentSession = Session.getInstance();
        return currentSession.getChannelID(channel);
    }

    public static String nm_session_getCountryCode() {
        Log.i(TAG, "nm_session_getCountryCode");

        Session currentSession = Session.getInstance();
        return currentSession.getCountryCode();
    }

    /**
     * Unlike the session calls above, this one checks for a missing session. It logs an error and
     * returns without effect.
     */
    public static void nm_session_setRegion(String region) {
        Log.i(TAG, "nm_session_setRegion");

        Session currentSession = Session.getInstance();
        if (currentSession == null) {
            Log.e(TAG, "session is null");
            return;
        }

        currentSession.setRegion(region);
    }

    /**
     * Returns null to Unity when no session exists yet.
     */
    public static String nm_session_getRegion() {
        Log.i(TAG, "nm_session_getRegion");

        Session currentSession = Session.getInstance();
        if (currentSession == null) {
            Log.e(TAG, "session is null");
            return null;
        }

        return currentSession.getRegion();
    }

    /**
     * The only configuration accessor here that does not set the context first.
     */
    public static String nm_configuration_getSDKVersion() {
        return Configuration.getSDKVersion();
    }

    /**
     * Each of these accessors re-applies UnityPlayer.currentActivity before the call, so the value
     * is read or written against whichever activity is current at that moment.
     */
    public static String nm_configuration_getGameCode() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getGameCode();
    }

    public static void nm_configuration_setGameCode(String code) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setGameCode(code);
    }

    public static String nm_configuration_getZone() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getZone();
    }

    public static void nm_configuration_setZone(String zone) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setZone(zone);
    }

    public static String nm_configuration_getMarket() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getMarket();
    }

    public static void nm_configuration_setMarket(String market) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setMarket(market);
    }

    public static boolean nm_configuration_getUseLog() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getUseLog();
    }

    public static void nm_configuration_setUseLog(boolean value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setUseLog(value);
    }

    public static int nm_configuration_getHttpTimeOutSec() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getHttpTimeOutSec();
    }

    public static void nm_configuration_setHttpTimeOutSec(int value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setHttpTimeOutSec(value);
    }

    public static int nm_configuration_getMaxGameLogDataCount() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getMaxGameLogDataCount();
    }

    public static void nm_configuration_setMaxGameLogDataCount(int value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setMaxGameLogDataCount(value);
    }

    public static int nm_configuration_getSendGameLogDataIntervalMin() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getSendGameLogDataIntervalMin();
    }

    public static void nm_configuration_setSendGameLogDataIntervalMin(int value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setSendGameLogDataIntervalMin(value);
    }

    public static boolean nm_configuration_getUseHeartBeat() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getUseHeartBeat();
    }

    public static void nm_configuration_setUseHeartBeat(boolean value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setUseHeartBeat(value);
    }

    /**
     * Mirrors the table in nm_configuration_setLanguage, and the two must stay in step. A language
     * missing from this list yields 0, the same as NONE.
     */
    public static int nm_configuration_getLanguage() {
        int result = 0;

        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.Language language = Configuration.getLanguage();

        if (language == Configuration.Language.NONE) {
            result = 0;
        } else if (language == Configuration.Language.KOREAN) {
            result = 1;
        } else if (language == Configuration.Language.JAPANESE) {
            result = 2;
        } else if (language == Configuration.Language.ENGLISH) {
            result = 3;
        } else if (language == Configuration.Language.THAI) {
            result = 4;
        } else if (language == Configuration.Language.SIMPLIFIED_CHINESE) {
            result = 5;
        } else if (language == Configuration.Language.TRADITIONAL_CHINESE) {
            result = 6;
        } else if (language == Configuration.Language.TURKISH) {
            result = 7;
        } else if (language == Configuration.Language.ARABIC) {
            result = 8;
        }

        return result;
    }

    /**
     * Numbers 0 to 8 select a language in table order. Any other value, for example 9 or -1, sets
     * NONE.
     */
    public static void nm_configuration_setLanguage(int value) {
        Configuration.Language lang = Configuration.Language.NONE;

        if (value == 0) {
            lang = Configuration.Language.NONE;
        } else if (value == 1) {
            lang = Configuration.Language.KOREAN;
        } else if (value == 2) {
            lang = Configuration.Language.JAPANESE;
        } else if (value == 3) {
            lang = Configuration.Language.ENGLISH;
        } else if (value == 4) {
            lang = Configuration.Language.THAI;
        } else if (value == 5) {
            lang = Configuration.Language.SIMPLIFIED_CHINESE;
        } else if (value == 6) {
            lang = Configuration.Language.TRADITIONAL_CHINESE;
        } else if (value == 7) {
            lang = Configuration.Language.TURKISH;
        } else if (value == 8) {
            lang = Configuration.Language.ARABIC;
        }

        // The context is applied after the mapping, which reads no Configuration state, so the
        // order of these steps does not change the result.
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setLanguage(lang);
    }

    public static String nm_configuration_getCustomLanguage() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getCustomLanguage();
    }

    public static void nm_configuration_setCustomLanguage(String value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setCustomLanguage(value);
    }

    /**
     * Returns the flag to Unity as a plain boolean.
     */
    public static boolean nm_configuration_isGlobalGame() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.isGlobalGame();
    }

    public static void nm_configuration_setGlobalGame(boolean value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setGlobalGame(value);
    }

    public static boolean nm_configuration_getUsePush() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getUsePush();
    }

    public static void nm_configuration_setUsePush(boolean value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setUsePush(value);
    }

    public static boolean nm_configuration_getUseFixedPlayerID() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getUseFixedPlayerID();
    }

    public static void nm_configuration_setUseFixedPlayerID(boolean value) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setUseFixedPlayerID(value);
    }

    public static String nm_configuration_getRegionMode() {
        Configuration.setContext(UnityPlayer.currentActivity);
        return Configuration.getRegionMode();
    }

    public static void nm_configuration_setRegionMode(String mode) {
        Configuration.setContext(UnityPlayer.currentActivity);
        Configuration.setRegionMode(mode);
    }

    /**
     * Requires a session and available data for the chosen cipher type. nm_session_getCipherData
     * returns null in the case where this call has no cipher to use, so Unity can check with it
     * first.
     */
    public static String nm_cipher_encrypt(String message, int cipherNumber) {
        CipherType cipherType = getCipherType(cipherNumber);

        Session currentSession = Session.getInstance();
        Cipher cipher = currentSession.getCipherData(cipherType);
        // The message goes to the SDK cipher as given, and its string output is returned
        // unchanged.
        return cipher.encrypt(message);
    }

    public static String nm_cipher_decrypt(String message, int cipherNumber) {
        CipherType cipherType = getCipherType(cipherNumber);

        Session currentSession = Session.getInstance();
        Cipher cipher = currentSession.getCipherData(cipherType);
        return cipher.decrypt(message);
    }

    public static void nm_uiview_showNoticeView(int viewTypeNumber, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showNoticeView");

        // The view type is passed through as a raw int, with no mapping table and no range check
        // here.
        int viewType = viewTypeNumber;
        UiView.showNoticeView(viewType, new ShowNoticeViewCallback(handlerNum));
    }

    public static void nm_uiview_showPromotionView(int viewTypeNumber, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showPromotionView");

        int viewType = viewTypeNumber;
        UiView.showPromotionView(viewType, new ShowPromotionViewCallback(handlerNum));
    }

    public static void nm_uiview_showCouponView(final int handlerNum) {
        Log.i(TAG, "nm_uiview_showCouponView");

        UiView.showCouponView(new ShowCouponViewCallback(handlerNum));
    }

    /**
     * Page numbers 0 to 4 select Home, FAQ, Inquiry, Guide and InquiryHistory. Any other number
     * opens Home.
     */
    public static void nm_uiview_showCustomerSupportView(int pageNumber, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showCustomerSupportView");

        UiView.CustomerSupportPage page = UiView.CustomerSupportPage.Home;
        if (pageNumber == 0) {
            page = UiView.CustomerSupportPage.Home;
        } else if (pageNumber == 1) {
            page = UiView.CustomerSupportPage.FAQ;
        } else if (pageNumber == 2) {
            page = UiView.CustomerSupportPage.Inquiry;
        } else if (pageNumber == 3) {
            page = UiView.CustomerSupportPage.Guide;
        } else if (pageNumber == 4) {
            page = UiView.CustomerSupportPage.InquiryHistory;
        }

        UiView.showCustomerSupportView(page, new ShowCustomerSupportViewCallback(handlerNum));
    }

    public static void nm_uiview_showGameReviewView(final int handlerNum) {
        Log.i(TAG, "nm_uiview_showGameReviewView");

        UiView.showGameReviewView(new ShowGameReviewViewCallback(handlerNum));
    }

    /**
     * Same view as nm_uiview_showExitView, with a callback added; both write the same log text.
     */
    public static void nm_uiview_showExitViewWithCloseGameListener(String closeDescription, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showExitView");

        UiView.showExitView(closeDescription, new ShowExitViewCallback(handlerNum));
    }

    /**
     * Opens the exit view without a callback, so Unity gets no reply from this call.
     */
    public static void nm_uiview_showExitView(String closeDescription) {
        Log.i(TAG, "nm_uiview_showExitView");
        UiView.showExitView(closeDescription);
    }

    public static void nm_uiview_requestRewardViewData(String promotionIDs, final int handlerNum) {
        Log.i(TAG, "nm_uiview_requestRewardViewData");

        // Stays null if promotionIDs is not a JSON array, for example "a,b" instead of ["a","b"].
        // The request is still made with the null list.
        List l = null;
        try {
            l = Utils.toList(new JSONArray(promotionIDs));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request listener holds handlerNum, so the reward data reply can be matched to this
        // call.
        UiView.RequestRewardViewDataListener requestListener = new RequestRewardViewDataCallback(handlerNum);

        UiView.reqeustRewardViewData(l, requestListener);
    }

    /**
     * groundKeys is parsed as a JSON array in the same way; on a parse failure the view is shown
     * with a null list.
     */
    public static void nm_uiview_showRewardView(String groundKeys, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showRewardView");

        List l = null;
        try {
            l = Utils.toList(new JSONArray(groundKeys));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UiView.ShowViewListener viewStatusListener = new ShowRewardViewCallback(handlerNum);

        UiView.showRewardView(l, viewStatusListener);
    }

    /**
     * The view's status reaches Unity through the listener that holds handlerNum.
     */
    public static void nm_uiview_showFreeChargeView(final int handlerNum) {
        Log.i(TAG, "nm_uiview_showFreeChargeView");

        UiView.ShowViewListener viewStatusListener = new ShowFreeChargeViewCallback(handlerNum);

        UiView.showFreeChargeView(viewStatusListener);
    }

    /**
     * Hides the quick menu without a callback.
     */
    public static void nm_uiview_hideQuickMenuView() {
        Log.i(TAG, "nm_uiview_hideQuickMenuView");
        UiView.hideQuickMenuView();
    }

    public static void nm_uiview_showQuickMenuView(int direction, int top, int left, int bottom, int right, String btnImgNameNotice, String btnImgNamePromotion, String btnImgNameCS, boolean isUserLeft, boolean isUserRight, boolean isGameLeft, boolean isGameRight, boolean isLogout, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showQuickMenuView");

        // Directions 0 to 3 map to TOP_TO_BOTTOM, RIGHT_TO_LEFT, BOTTOM_TO_TOP and LEFT_TO_RIGHT.
        UiView.QuickMenutype type = UiView.QuickMenutype.TOP_TO_BOTTOM;
        if (0 == direction) {
            type = UiView.QuickMenutype.TOP_TO_BOTTOM;
        } else if (1 == direction) {
            type = UiView.QuickMenutype.RIGHT_TO_LEFT;
        } else if (2 == direction) {
            type = UiView.QuickMenutype.BOTTOM_TO_TOP;
        } else if (3 == direction) {
            type = UiView.QuickMenutype.LEFT_TO_RIGHT;
        } else {
            // Any other direction is logged as an error and then treated as 0, so the menu still
            // shows.
            Log.e(TAG, "viewType is wrong value " + direction);
            type = UiView.QuickMenutype.TOP_TO_BOTTOM;
            Log.w(TAG, "set quickMenutype TOP_TO_BOTTOM");
        }

        // The margins go in the order top, left, bottom, right, which is not the order of the
        // direction list, and callers must keep it. Button image names and flags pass through
        // unchanged.
        UiView.QuickMenuOptions options =
                new UiView.QuickMenuOptions(type, top, left, bottom, right, btnImgNameNotice, btnImgNamePromotion, btnImgNameCS, isUserLeft, isUserRight, isGameLeft, isGameRight, isLogout);

        UiView.ShowViewListener listener = new ShowQuickMenuViewCallback(handlerNum);

        UiView.showQuickMenuView(options, listener);
    }

    /**
     * The url goes to the SDK unchanged, and the callback holds handlerNum.
     */
    public static void nm_uiview_showCafeView(String url, final int handlerNum) {
        Log.i(TAG, "nm_uiview_showCafeView");

        UiView.showCafeView(url, new ShowCafeViewCallback(handlerNum));
    }


    /**
     * Calls UiViewImpl directly instead of UiView, and sends no reply to Unity.
     */
    public static void nm_uiview_showFanPageView(String url, String css) {
        Log.i(TAG, "nm_uiview_showFanPageView");
        UiViewImpl.getInstance().showFanPage(url, css);
    }


    /**
     * aids is a JSON array of IDs. If it does not parse, the push is still sent with a null list.
     */
    public static void nm_push_sendPushNotification(String message, String aids, final int handlerNum) {
        Log.i(TAG, "nm_push_sendPushNotification");

        List l = null;
        try {
            l = Utils.toList(new JSONArray(aids));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Push.sendPushNotification(message, l, new SendPushNotificationCallback(handlerNum));
    }

    /**
     * Same flow as nm_push_sendPushNotification, with notificationID passed through and written to
     * the log.
     */
    public static void nm_push_sendPushNotificationWithNotificationID(String message, int notificationID, String aids, final int handlerNum) {
        Log.i(TAG, "nm_push_sendPushNotificationWithNotificationID.  notificationID  : " + notificationID);

        List l = null;
        try {
            l = Utils.toList(new JSONArray(aids));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Push.sendPushNotification(message, notificationID, l, new SendPushNotificationWithNotificationIDCallback(handlerNum));
    }

    /**
     * Sets the push preference. The result comes back through the callback holding handlerNum.
     */
    public static void nm_push_setUsePushNotification(boolean usage, final int handlerNum) {
        Log.i(TAG, "nm_push_setUsePushNotification");
        Push.setUsePushNotification(usage, new SetUsePushNotificationCallback(handlerNum));
    }

    /**
     * Same as nm_push_setUsePushNotification, with notificationID passed through.
     */
    public static void nm_push_setUsePushNotificationWithNotificationID(boolean usage, int notificationID, final int handlerNum) {
        Log.i(TAG, "nm_push_setUsePushNotificationWithNotificationID.  notificationID  : " + notificationID);
        Push.setUsePushNotification(usage, notificationID, new SetUsePushNotificationWithNotificationIDCallback(handlerNum));
    }

    /**
     * The preference is delivered through the callback, not as a return value.
     */
    public static void nm_push_getUsePushNotification(final int handlerNum) {
        Log.i(TAG, "nm_push_getUsePushNotification");
        Push.getUsePushNotification(new GetUsePushNotificationCallback(handlerNum));
    }

    public static void nm_push_getUsePushNotificationList(final int handlerNum) {
        // The log tag here repeats the one from nm_push_getUsePushNotification. The callback name
        // is what tells the two apart.
        Log.i(TAG, "nm_push_getUsePushNotification");
        Push.getUsePushNotificationList(new GetUsePushNotificationListCallback(handlerNum));
    }

    /**
     * Returns the SDK's int result straight to Unity, with no callback. scheduledTimeStamp is
     * passed on as text without parsing.
     */
    public static int nm_push_setLocalNotification(int notificationID, String scheduledTimeStamp, int type, String message, String extras) {
        Log.i(TAG, "nm_push_setLocalNotification");

        // Stays null if extras is not a JSON object, and the notification is still scheduled with
        // a null map.
        Map<String, Object> m = null;
        try {
            m = Utils.toMap(new JSONObject(extras));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Push.setLocalNotification(notificationID, scheduledTimeStamp, type, message, m);
    }

    /**
     * Returns the SDK's boolean directly. The log text spells the call as "cancle".
     */
    public static boolean nm_push_cancelLocalNotification(int notificationID) {
        Log.i(TAG, "nm_push_cancleLocalNotification");
        return Push.cancelLocalNotification(notificationID);
    }

    /**
     * permissions is a JSON array of names. On a parse failure, null is passed on. No callback is
     * involved.
     */
    public static void nm_facebook_addpermissions(String permissions) {
        Log.i(TAG, "nm_facebook_addpermissions");

        List l = null;
        try {
            l = Utils.toList(new JSONArray(permissions));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Facebook.addPermissions(l);
    }

    /**
     * The Facebook request calls share one pattern: a listener holds handlerNum, and the SDK
     * answers through it.
     */
    public static void nm_facebook_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_facebook_requestMyProfile");

        Facebook.RequestMyProfileListener profileListener = new FacebookRequestMyProfileCallback(handlerNum);

        Facebook.requestMyProfile(profileListener);
    }

    public static void nm_facebook_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_facebook_requestFriends");

        Facebook.RequestFriendsListener friendsListener = new FacebookRequestFriendsCallback(handlerNum);

        Facebook.requestFriends(friendsListener);
    }

    /**
     * contents and friends go to the SDK as raw strings; friends is not parsed as JSON here.
     */
    public static void nm_facebook_inviteFriends(String contents, String friends, final int handlerNum) {
        Log.i(TAG, "nm_facebook_inviteFriends");

        Facebook.InviteFriendsListener inviteFriendsListener = new FacebookInviteFriendsCallback(handlerNum);

        Facebook.inviteFriends(contents, friends, inviteFriendsListener);
    }

    public static void nm_facebook_requestInviters(final int handlerNum) {
        Log.i(TAG, "nm_facebook_requestInviters");

        Facebook.RequestInvitersListener requestInviterListener = new FacebookRequestInvitersCallback(handlerNum);

        Facebook.requestInviters(requestInviterListener);
    }

    /**
     * fbplayerIDs is parsed as a JSON array; on a parse failure, null is passed to deleteInviters.
     */
    public static void nm_facebook_deleteInviters(String fbplayerIDs, final int handlerNum) {
        Log.i(TAG, "nm_facebook_deleteInviters");

        List l = null;
        try {
            l = Utils.toList(new JSONArray(fbplayerIDs));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Facebook.DeleteInvitersListener deleteInvitersListener = new FacebookDeleteInvitersCallback(handlerNum);

        Facebook.deleteInviters(l, deleteInvitersListener);
    }

    /**
     * Decodes the file at imagePath into a bitmap. BitmapFactory returns null for data it cannot
     * decode, and the catch leaves image null for a missing or unreadable file; the post is sent
     * either way.
     */
    public static void nm_facebook_postPhoto(String massage, String imagePath, final int handlerNum) {
        Log.i(TAG, "nm_facebook_postPhoto message:" + massage + ", imageFilePath:" + imagePath);

        Bitmap image = null;
        try {
            FileInputStream jpegStream = new FileInputStream(imagePath);
            BufferedInputStream bis = new BufferedInputStream(jpegStream);
            image = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Facebook.PostPhotoListener postPhotoListener = new FacebookPostPhotoCallback(handlerNum);

        Facebook.postPhoto(massage, image, postPhotoListener);
    }

    /**
     * The six strings pass through unchanged in the order Facebook.postStatusUpdate takes them.
     */
    public static void nm_facebook_postStatusUpdate(String contents, String attachmentURL, String imageURL, String caption, String link, String description, final int handlerNum) {
        Log.i(TAG, "nm_facebook_postStatusUpdate");

        Facebook.PostStatusUpdateListener postStatusUpdateListener = new FacebookPostStatusUpdateCallback(handlerNum);

        Facebook.postStatusUpdate(contents, attachmentURL, imageURL, caption, link, description, postStatusUpdateListener);
    }

    /**
     * Here description is JSON object text, not plain text, and it is turned into a map. The
     * callback class differs from nm_facebook_postStatusUpdate.
     */
    public static void nm_facebook_postStatusUpdateWithName(String contents, String attachmentURL, String imageURL, String attachmentName, String caption, String description, final int handlerNum) {
        Log.i(TAG, "nm_facebook_postStatusUpdate");

        Facebook.PostStatusUpdateListener postStatusUpdateListener = new FacebookPostStatusUpdateWithNameCallback(handlerNum);

        Map m = null;
        try {
            // On a parse failure m stays null, and the update is posted with a null description
            // map.
            m = Utils.toMap(new JSONObject(description));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Facebook.postStatusUpdate(contents, attachmentURL, imageURL, attachmentName, caption, m, postStatusUpdateListener);
    }

    /**
     * The Kakao calls follow the same listener-with-handlerNum pattern as the Facebook ones.
     */
    public static void nm_kakao_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_kakao_requestMyProfile");

        Kakao.RequestMyProfileListener profileListener = new KakaoRequestMyProfileCallback(handlerNum);

        Kakao.requestMyProfile(profileListener);
    }

    public static void nm_kakao_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_kakao_requestFriends");

        Kakao.RequestFriendsListener requestFriendsListener = new KakaoRequestFriendsCallback(handlerNum);

        Kakao.requestFriends(requestFriendsListener);
    }

    public static void nm_kakao_sendMessage(String targetKakaoID, String templateID, String executeUrl, String tagTokenDictionary, final int handlerNum) {
        Log.i(TAG, "nm_kakao_sendMessage kakaoID:" + targetKakaoID + ", templateID:" + templateID + ", executeURL:" + executeUrl + ", jsonTagDic:" + tagTokenDictionary);

        // Only the Kakao ID is set on this profile; no other profile field is filled in before
        // sending.
        Kakao.KakaoProfile targetProfile = new Kakao.KakaoProfile();
        targetProfile.setKakaoID(targetKakaoID);


        // Stays empty rather than null when tagTokenDictionary fails to parse.
        Map<String, String> tagDicForKakao
                = new HashMap<>();
        try {
            for (Map.Entry<String, Object> entry : Utils.toMap(new JSONObject(tagTokenDictionary)).entrySet()) {
                // Keeps only string values. Example: {"a":"x","n":3} keeps a and drops n, and
                // nested objects and booleans are dropped in the same way.
                if (entry.getValue() instanceof String) {
                    tagDicForKakao.put(entry.getKey(), (String) entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Kakao.sendMessage(targetProfile, templateID, executeUrl, tagDicForKakao, new KakaoSendMessageCallback(handlerNum));
    }

    /**
     * Same as nm_kakao_sendMessage, plus a bitmap decoded from bitmapPath. The bitmap is null when
     * decoding or reading fails.
     */
    public static void nm_kakao_sendMessageWithBitmap(String targetKakaoID, String templateID, String bitmapPath, String executeUrl, String tagTokenDictionary, final int handlerNum) {
        Log.i(TAG, "nm_kakao_sendMessageWithBitmap kakaoID:" + targetKakaoID + ", templateID:" + templateID + ", imageFilePath:" + bitmapPath + ", executeURL:" + executeUrl + ", jsonTagDic:" + tagTokenDictionary);

        Kakao.KakaoProfile targetProfile = new Kakao.KakaoProfile();
        targetProfile.setKakaoID(targetKakaoID);

        Bitmap bitmapImage = null;
        try {
            FileInputStream jpegStream = new FileInputStream(bitmapPath);
            BufferedInputStream bis = new BufferedInputStream(jpegStream);
            bitmapImage = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> tagDicForKakao
                = new HashMap<>();
        try {
            for (Map.Entry<String, Object> entry : Utils.toMap(new JSONObject(tagTokenDictionary)).entrySet()) {
                if (entry.getValue() instanceof String) {
                    tagDicForKakao.put(entry.getKey(), (String) entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bitmap goes in before executeUrl, which is not the order used by the text-only
        // sendMessage overload.
        Kakao.sendMessage(targetProfile, templateID, bitmapImage, executeUrl, tagDicForKakao, new KakaoSendMessageWithBitmapCallback(handlerNum));
    }

    /**
     * Decodes imagePath into a bitmap in the same way as postPhoto; on failure the story is posted
     * with a null image.
     */
    public static void nm_kakao_postStory(String imagePath, String contents, String executeUrl, final int handlerNum) {
        Log.i(TAG, "nm_kakao_postStory imageFilePath:" + imagePath + ", message:" + contents + ", executeURL:" + executeUrl);

        Bitmap image = null;
        try {
            FileInputStream jpegStream = new FileInputStream(imagePath);
            BufferedInputStream bis = new BufferedInputStream(jpegStream);
            image = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Kakao.postStory(image, contents, executeUrl, new KakaoPostStoryCallback(handlerNum));
    }

    /**
     * Only handlerNum is passed; the result comes back through the callback.
     */
    public static void nm_kakao_unregister(final int handlerNum) {
        Log.i(TAG, "nm_kakao_unregister handlerNum:" + handlerNum);

        Kakao.unregister(new KakaoUnregisterCallback(handlerNum));
    }


    /**
     * Returns the SDK's execute URL synchronously.
     */
    public static String nm_kakao_getExecuteURL() {
        Log.i(TAG, "nm_kakao_getExecuteURL");
        return Kakao.getExecuteUrl();
    }

    /**
     * Naver, GooglePlus and EveryZalvovan profile and friend requests pass a listener holding
     * handlerNum straight to the SDK.
     */
    public static void nm_naver_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_naver_requestMyProfile");

        Naver.RequestMyProfileListener profileListener = new NaverRequestMyProfileCallback(handlerNum);

        Naver.requestMyProfile(profileListener);
    }

    public static void nm_googlePlus_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_googlePlus_requestMyProfile");

        GooglePlus.RequestMyProfileListener profileListener = new GooglePlusRequestMyProfileCallback(handlerNum);

        GooglePlus.requestMyProfile(profileListener);
    }

    public static void nm_googlePlus_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_googlePlus_requestFriends");

        GooglePlus.RequestFriendsListener requestFriendsListener = new GooglePlusRequestFriendsCallback(handlerNum);

        GooglePlus.requestFriends(requestFriendsListener);
    }

    public static void nm_everyZalvovan_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_everyZalvovan_requestMyProfile");

        EveryZalvovan.RequestMyProfileListener profileListener = new EveryZalvovanRequestMyProfileCallback(handlerNum);

        EveryZalvovan.requestMyProfile(profileListener);
    }

    public static void nm_everyZalvovan_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_everyZalvovan_requestFriends");

        EveryZalvovan.RequestFriendsListener requestFriendsListener = new EveryZalvovanRequestFriendsCallback(handlerNum);

        EveryZalvovan.requestFriends(requestFriendsListener);
    }

    /**
     * Unlike the other profile requests, this one posts the callback object itself to the UI
     * thread as a Runnable and returns at once.
     */
    public static void nm_appleGameCenter_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_appleGameCenter_requestMyProfile");
        // The same UI-thread posting is used by nm_appleGameCenter_requestFriends.
        UnityPlayer.currentActivity.runOnUiThread(new AppleGameCenterRequestMyProfileCallback(handlerNum));
    }

    public static void nm_appleGameCenter_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_appleGameCenter_requestFriends");
        UnityPlayer.currentActivity.runOnUiThread(new AppleGameCenterRequestFriendsCallback(handlerNum));
    }

    /**
     * Passes a callback holding handlerNum; the reply arrives asynchronously.
     */
    public static void nm_qq_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_qq_requestMyProfile");
        QQ.requestMyProfile(new QQRequestMyProfileCallback(handlerNum));
    }

    public static void nm_qq_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_qq_requestFriends");
        QQ.requestFriends(new QQRequestFriendsCallback(handlerNum));
    }

    /**
     * The WeChat requests pass their callback objects directly, without switching threads.
     */
    public static void nm_weChat_requestMyProfile(final int handlerNum) {
        Log.i(TAG, "nm_weChat_requestMyProfile");
        WeChat.requestMyProfile(new WeChatRequestMyProfileCallback(handlerNum));
    }

    public static void nm_weChat_requestFriends(final int handlerNum) {
        Log.i(TAG, "nm_weChat_requestFriends");
        WeChat.requestFriends(new WeChatRequestFriendsCallback(handlerNum));
    }

    /**
     * The MSDK getters return the SDK's strings synchronously, without any callback.
     */
    public static String nm_msdk_getPayToken() {
        Log.i(TAG, "nm_msdk_getPayToken");
        return MSDK.getPayToken();
    }

    public static String nm_msdk_getPfKey() {
        Log.i(TAG, "nm_msdk_getPfKey");
        return MSDK.getPfKey();
    }

    /**
     * The pf argument goes to MSDK.getPf unchanged.
     */
    public static String nm_msdk_getPf(String pf) {
        Log.i(TAG, "nm_msdk_getPf");
        return MSDK.getPf(pf);
    }

    /**
     * logID and detailID are passed as given, and pcSequence stays a string.
     */
    public static void nm_log_sendGameLog(int logID, int detailID, String pcSequence, String customLogData) {
        Log.i(TAG, "nm_log_sendGameLog");

        // This is the SDK's Log class, not android.util.Log. If customLogData is not a JSON object,
        // the log is sent with a null map.
        Map<String, Object> m = null;
        try {
            m = Utils.toMap(new JSONObject(customLogData));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // There is no callback, so Unity receives no result for the send.
        Log.sendGameLog(logID, detailID, pcSequence, m);
    }

}
