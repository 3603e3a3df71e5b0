/*
 * Exposes the SDK's public session API as a thin layer over the SessionImpl singleton, which holds
 * the activity and all session state. createSession must run first: it stores the activity and
 * checks the configuration, and getInstance hands out the shared Session only while an activity is
 * stored. Each asynchronous method logs its call, then does one of two things. With no activity it
 * fails at once with an error Result and a default payload; otherwise it gives SessionImpl a
 * wrapping listener that logs the outcome and posts the caller's listener to the activity's UI
 * thread. Getters, setters and lifecycle hooks forward directly to the singletons.
 */
package net.zalvovan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.customersupport.impl.CustomerSupportImpl;
import net.zalvovan.impl.ConfigurationImpl;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.uiview.UiViewImpl;

public class Session {
    /**
     * Log tag shared by the android.util.Log calls and the calls to the package's own Log class.
     */
    static final String TAG = Session.class.getName();

    /**
     * These three values are public and not final, so any code can change them at runtime; no
     * method in this class reads them.
     */
    public static int OTP_LENGTH = 8;
    public static int OTP_LIFE_CYCLE = 180;
    public static int OTP_HISTORY_PERIOD = 30;

    /**
     * createSession.
     *
     * @param activity Activity
     */
    public static boolean createSession(Activity activity) {
        // Stays false on both failure paths and becomes true only after initialize has run.
        boolean ret = false;

        final String parameter = String.format("Parameters\n"
                        + "activity : %s",
                activity);
        Log.APICalled("boolean Session.createSession()", parameter);
        android.util.Log.d(TAG, parameter);

        // Returns before SessionImpl is touched, so an activity stored by an earlier successful
        // call is kept.
        if (activity == null) {
            android.util.Log.e(TAG, "Activity is null. init fail");
            Log.APIReturn("boolean Session.createSession()", "Activity is null. return false");
            return ret;
        }

        // The activity is stored before the configuration is checked; the failure branch below
        // clears it again, so a failed setup leaves no activity behind.
        SessionImpl impl = SessionImpl.getInstance();
        impl.setActivity(activity);

        ConfigurationImpl configurationImpl = ConfigurationImpl.getInstance();
        configurationImpl.checkDynamicConfiguration();
        configurationImpl.print();

        if (!configurationImpl.checkConfiguration()) {
            android.util.Log.e(TAG, "Configuration setting is fail");
            // Clearing the activity makes getInstance return null and sends every asynchronous
            // method down its activity-null error path, as if createSession had never run.
            impl.setActivity(null);
            Log.APIReturn("boolean Session.createSession()", "Configuration setting is fail. return false");
        } else {
            // initialize runs only once the configuration check has passed.
            impl.initialize();

            ret = true;
            Log.d(TAG, "return true");
            Log.APIReturn("boolean Session.createSession()", "return true");
        }

        return ret;
    }

    /**
     * getInstance.
     *
     * @return Session
     */
    public static Session getInstance() {
        Session ret;

        // The gate is the activity stored in SessionImpl, not the return value of createSession.
        // setActivity with a non-null activity also opens it, and setActivity(null) closes it
        // again.
        if (SessionImpl.getInstance().getActivity() == null) {
            Log.e(TAG, "Activity is null. call API. boolean createSession(Activity activity)");
            ret = null;
        } else {
            ret = SessionHolder.instance;
        }

        return ret;
    }

    /**
     * Initialization-on-demand holder: the JVM creates the single Session the first time
     * SessionHolder is touched, which only getInstance's non-null branch does. Class
     * initialization runs that creation once, even with concurrent callers.
     */
    private static class SessionHolder {
        static final Session instance = new Session();

        private SessionHolder() {
        }
    }

    /**
     * Package-private, so code outside net.zalvovan gets a Session only through getInstance.
     * Session has no instance fields, so every call on it works through SessionImpl.
     */
    Session() {
    }

    /**
     * ChannelConnectOptionType.
     */
    public enum ChannelConnectOptionType {
        /**
         * Values run 0 to 3 in declaration order and each name matches its constant, so for this
         * set getValue equals ordinal() and getName equals name().
         */
        Cancel(0, "Cancel"),
        UpdateChannelConnection(1, "UpdateChannelConnection"),
        LoadChannelConnection(2, "LoadChannelConnection"),
        CreateChannelConnection(3, "CreateChannelConnection");

        private int value;
        private String optionName;

        private ChannelConnectOptionType(int value, String optionName) {
            this.value = value;
            this.optionName = optionName;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.optionName;
        }
    }

    /**
     * SignInListener.
     */
    public interface SignInListener {
        /**
         * On the local error paths the list is empty, never null, so the listener can iterate it
         * without a null check.
         */
        void onSignIn(Result result, List<ChannelConnectOption> channelConnectOptionList);
    }

    /**
     * signIn.
     *
     * @param listener 자동 로그인, 회원가입 시도에 대한 결과 처리 Callback
     */
    public void signIn(final SignInListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "listener : %s",
                listener);
        Log.APICalled("void Session.signIn()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // With no activity there is nothing to post to, so the listener runs directly on the
        // caller's thread, before signIn returns.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");
            final List<ChannelConnectOption> channelConnectOptionList = new ArrayList<>();

            final String callback = String.format("%s\n"
                            + "channelConnectOptionList : %s",
                    result,
                    channelConnectOptionList);
            Log.d(TAG, "signIn_callback " + callback);
            Log.APICallback("void Session.signIn()", callback);

            if (listener != null) {
                listener.onSignIn(result, channelConnectOptionList);
            }

            return;
        }

        String regionMode = Configuration.getRegionMode();
        // Region mode comes from Configuration. Only the value manually, in any letter case,
        // requires a region; an empty or different mode skips this check.
        if (!TextUtils.isEmpty(regionMode) && regionMode.equalsIgnoreCase("manually")) {
            // TextUtils.isEmpty treats both null and a zero-length region as missing, so signIn
            // fails here until setRegion has stored a non-empty value.
            if (TextUtils.isEmpty(impl.getRegion())) {
                Log.e(TAG, "Session.setRegion(String region) not called");
                final Result result = new Result(196610, "region is null");
                final List<ChannelConnectOption> channelConnectOptionList = new ArrayList<>();

                final String callback = String.format("%s\n"
                                + "channelConnectOptionList : %s",
                        result,
                        channelConnectOptionList);
                Log.d(TAG, "signIn_callback " + callback);
                Log.APICallback("void Session.signIn()", callback);

                if (listener != null) {
                    // Unlike the activity-null path, this error goes through runOnUiThread. It
                    // runs at once if signIn was called on the UI thread and is queued otherwise.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSignIn(result, channelConnectOptionList);
                        }
                    });
                }

                return;
            }
        }

        // The wrapper logs on whichever thread SessionImpl calls it from, then posts the listener
        // to the activity captured at the start of signIn, even if setActivity has replaced it
        // since. The two false arguments go to SessionImpl unchanged.
        impl.signIn(new SignInListener() {
            @Override
            public void onSignIn(final Result result, final List<ChannelConnectOption> channelConnectOptionList) {
                final String callback = String.format("%s\n"
                                + "channelConnectOptionList : %s",
                        result,
                        channelConnectOptionList);
                Log.d(TAG, "signIn_callback " + callback);
                Log.APICallback("void Session.signIn()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSignIn(result, channelConnectOptionList);
                        }
                    });
                }
            }
        }, false, false);
    }

    /**
     * ChannelSignInListener.
     */
    public interface ChannelSignInListener {
        void onChannelSignIn(Result result, Channel channel);
    }

    /**
     * setChannelSignInListener.
     *
     * @param listener 채널연동 API 시도에 대한 결과 처리 Callback
     */
    public void setChannelSignInListener(final ChannelSignInListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "listener : %s",
                listener);
        Log.APICalled("void Session.setChannelSignInListener()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // The failure is reported at once on the caller's thread with a null Channel, so the
        // listener must allow a null channel whenever the Result is an error.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            Result result = new Result(196610, "Activity is null");
            Channel channel = null;

            final String callback = String.format("%s\n"
                            + "channel : %s",
                    result,
                    channel);
            Log.d(TAG, "setChannelSignInListener_callback " + callback);
            Log.APICallback("void Session.setChannelSignInListener()", callback);

            if (listener != null) {
                listener.onChannelSignIn(result, channel);
            }

            return;
        }

        // Registers rather than calls: on success nothing runs now, and the wrapped listener fires
        // each time SessionImpl reports a channel sign-in, always on the activity captured here.
        impl.setChannelSignInListener(new ChannelSignInListener() {
            @Override
            public void onChannelSignIn(final Result result, final Channel channel) {
                final String callback = String.format("%s\n"
                                + "channel : %s",
                        result,
                        channel);
                Log.d(TAG, "setChannelSignInListener_callback " + callback);
                Log.APICallback("void Session.setChannelSignInListener()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChannelSignIn(result, channel);
                        }
                    });
                }
            }
        });
    }

    /**
     * ChannelConnectOption.
     */
    public static class ChannelConnectOption {
        /**
         * Value holder whose fields are set once by the constructor and exposed only through
         * getters.
         */
        private ChannelConnectOptionType type;
        private String playerID;
        private Channel channel;
        private String channelID;
        private String region;

        public ChannelConnectOption(ChannelConnectOptionType type, String playerID, Channel channel, String channelID, String region) {
            this.type = type;
            this.playerID = playerID;
            this.channel = channel;
            this.channelID = channelID;
            this.region = region;
        }

        /**
         * type and channel are dereferenced here, so formatting an option with either one null
         * throws NullPointerException. The IDs and region may be null and print as null.
         */
        @Override
        public String toString() {
            return "ChannelConnectOption{" +
                    "Type=" + this.type.getName() +
                    ", PlayerID=" + this.playerID +
                    ", Channel=" + this.channel.getValue() +
                    ", ChannelID=" + this.channelID +
                    ", Region=" + region +
                    '}';
        }

        public ChannelConnectOptionType getType() {
            return type;
        }

        public String getPlayerID() {
            return playerID;
        }

        public Channel getChannel() {
            return channel;
        }

        public String getChannelID() {
            return channelID;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * ConnectToChannelListener.
     */
    public interface ConnectToChannelListener {
        void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
    }

    /**
     * connectToChannel.
     * 사용자 요청에 따라 채널연동을 진행하기 위한 API
     *
     * @param channel  채널
     * @param listener 채널연동 결과 처리 Callback
     */
    public void connectToChannel(final Channel channel, final ConnectToChannelListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "channel : %s\n"
                        + "listener : %s",
                channel,
                listener);
        Log.APICalled("void Session.connectToChannel()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // Reports the missing activity with an empty option list, calling the listener
        // synchronously on the caller's thread.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");
            final List<ChannelConnectOption> channelConnectOptionList = new ArrayList<>();

            final String callback = String.format("%s\n"
                            + "channel : %s",
                    result,
                    channel);
            Log.d(TAG, "connectToChannel_callback " + callback);
            Log.APICallback("void Session.connectToChannel()", callback);

            if (listener != null) {
                listener.onConnect(result, channelConnectOptionList);
            }

            return;
        }

        // The success log puts the requested channel, captured from the parameter, ahead of the
        // result and the returned options.
        impl.connectToChannel(channel, new ConnectToChannelListener() {
            @Override
            public void onConnect(final Result result, final List<ChannelConnectOption> channelConnectOptionList) {
                final String callback = String.format("%s\n"
                                + "%s\n"
                                + "channelConnectOptionList : %s",
                        channel,
                        result,
                        channelConnectOptionList);
                Log.d(TAG, "connectToChannel_callback " + callback);
                Log.APICallback("void Session.connectToChannel()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConnect(result, channelConnectOptionList);
                        }
                    });
                }
            }
        });
    }

    /**
     * SelectChannelConnectOptionListener.
     */
    public interface SelectChannelConnectOptionListener {
        void onSelect(Result result);
    }

    /**
     * selectChannelConnectOption.
     *
     * @param channelConnectOption ChannelConnectOption
     * @param listener             다른 채널의 게임 데이터 선택 결과 처리 Callback
     */
    public void selectChannelConnectOption(final ChannelConnectOption channelConnectOption, final SelectChannelConnectOptionListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "option : %s\n"
                        + "listener : %s",
                channelConnectOption,
                listener);
        Log.APICalled("void Session.selectChannelConnectOption()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // The error path calls the listener directly with only the Result, before this method
        // returns.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");

            final String callback = result.toString();
            Log.d(TAG, "selectChannelConnectOption_callback " + callback);
            Log.APICallback("void Session.selectChannelConnectOption()", callback);

            if (listener != null) {
                listener.onSelect(result);
            }

            return;
        }

        // Built as a local and then handed to SessionImpl together with the option's channel;
        // delivery follows the same UI-thread rule as the other asynchronous methods.
        SelectChannelConnectOptionListener channelOptionListener = new SelectChannelConnectOptionListener() {
            @Override
            public void onSelect(final Result result) {
                final String callback = result.toString();
                Log.d(TAG, "selectChannelConnectOption_callback " + callback);
                Log.APICallback("void Session.selectChannelConnectOption()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSelect(result);
                        }
                    });
                }
            }
        };

        // channelConnectOption must be non-null here. Its channel is passed separately as well as
        // inside the option. Its toString is also called when the parameter is formatted above.
        impl.selectChannelConnectOption(channelConnectOption.getChannel(), channelConnectOption, channelOptionListener);
    }

    /**
     * DisconnectFromChannelListener.
     */
    public interface DisconnectFromChannelListener {
        void onDisconnect(Result result);
    }

    /**
     * disconnectFromChannel.
     * 유저 요청에 따라 채널연동을 해제하기 위한 API
     *
     * @param channel  채널
     * @param listener 채널연동 해제 결과 처리 Callback
     */
    public void disconnectFromChannel(final Channel channel, final DisconnectFromChannelListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "channel : %s\n"
                        + "listener : %s",
                channel,
                listener);
        Log.APICalled("void Session.disconnectFromChannel()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // The log line includes the channel that was asked for, so a failed call still shows which
        // disconnect was attempted.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            Result result = new Result(196610, "Activity is null");

            final String callback = result.toString();
            Log.d(TAG, "disconnectFromChannel_callback " + channel + ", " + callback);
            Log.APICallback("void Session.disconnectFromChannel()", callback);

            if (listener != null) {
                listener.onDisconnect(result);
            }

            return;
        }

        // Success and failure results from SessionImpl both arrive here, are logged with the
        // channel, and are posted to the activity captured above.
        impl.disconnectFromChannel(channel, new DisconnectFromChannelListener() {
            @Override
            public void onDisconnect(final Result result) {
                final String callback = String.format("%s, "
                                + "%s",
                        channel,
                        result);
                Log.d(TAG, "disconnectFromChannel_callback " + callback);
                Log.APICallback("void Session.disconnectFromChannel()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDisconnect(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * OTPAuthenticationHistory.
     */
    public static class OTPAuthenticationHistory {
        /**
         * Unlike ChannelConnectOption this holder is mutable through setters. creationDate is a
         * plain string, so its format is whatever the producer supplies.
         */
        private String gameCode;
        private String playerID;
        private String creationDate;

        public OTPAuthenticationHistory(String gameCode, String playerID, String creationDate) {
            this.gameCode = gameCode;
            this.playerID = playerID;
            this.creationDate = creationDate;
        }

        public String getGameCode() {
            return gameCode;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setGameCode(String gameCode) {
            this.gameCode = gameCode;
        }

        public void setPlayerID(String playerID) {
            this.playerID = playerID;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        @Override
        public String toString() {
            return "OTPAuthenticationHistory{" +
                    "GameCode=" + gameCode +
                    ", PlayerID=" + playerID +
                    ", CreationDate=" + creationDate +
                    '}';
        }
    }

    /**
     * IssueOTPListener.
     */
    public interface IssueOTPListener {
        void onIssue(Result result, String OTP, List<OTPAuthenticationHistory> OTPAuthenticationHistoryList);
    }

    /**
     * issueOTP.
     * 외부에서 OTP 발급이 가능한 API
     *
     * @param listener OTP 발급 결과 처리 Callback
     */
    public void issueOTP(final IssueOTPListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "listener : %s",
                listener);
        Log.APICalled("void Session.issueOTP()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // The error payload is an empty OTP string and an empty history list, so the listener gets
        // non-null values and must rely on the Result to see the failure.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");
            final String OTP = new String();
            final List<OTPAuthenticationHistory> OTPAuthenticationHistoryList = new ArrayList<>();

            final String callback = result.toString();
            Log.d(TAG, "issueOTP_callback " + callback);
            Log.APICallback("void Session.issueOTP()", callback);

            if (listener != null) {
                listener.onIssue(result, OTP, OTPAuthenticationHistoryList);
            }

            return;
        }

        // On success the OTP and history list arrive from SessionImpl and are logged together with
        // the Result before being posted to the UI thread.
        impl.issueOTP(new IssueOTPListener() {
            @Override
            public void onIssue(final Result result, final String OTP, final List<OTPAuthenticationHistory> OTPAuthenticationHistoryList) {
                final String callback = result + " OTP : " + OTP + ", OTPAuthenticationHistoryList : " + OTPAuthenticationHistoryList;
                Log.d(TAG, "issueOTP_callback " + callback);
                Log.APICallback("void Session.issueOTP()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onIssue(result, OTP, OTPAuthenticationHistoryList);
                        }
                    });
                }
            }
        });
    }

    /**
     * OTPInfo.
     */
    public static class OTPInfo {
        private String OTP;
        private String playerID;
        private String region;
        private List<OTPAuthenticationHistory> OTPAuthenticationHistoryList;

        /**
         * Every field starts empty rather than null; requestOTPInfo uses this constructor for its
         * activity-null payload.
         */
        public OTPInfo() {
            this.OTP = new String();
            this.playerID = new String();
            this.region = new String();
            this.OTPAuthenticationHistoryList = new ArrayList<>();
        }

        /**
         * Stores the list reference it is given without copying, so later changes to that list
         * show through getOTPAuthenticationHistoryList.
         */
        public OTPInfo(String OTP, String playerID, String region, List<OTPAuthenticationHistory> OTPAuthenticationHistoryList) {
            this.OTP = OTP;
            this.playerID = playerID;
            this.region = region;
            this.OTPAuthenticationHistoryList = OTPAuthenticationHistoryList;
        }

        public String getOTP() {
            return OTP;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getRegion() {
            return region;
        }

        public List<OTPAuthenticationHistory> getOTPAuthenticationHistoryList() {
            return OTPAuthenticationHistoryList;
        }

        public void setOTP(String OTP) {
            this.OTP = OTP;
        }

        public void setPlayerID(String playerID) {
            this.playerID = playerID;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setOTPAuthenticationHistoryList(List<OTPAuthenticationHistory> OTPAuthenticationHistoryList) {
            this.OTPAuthenticationHistoryList = OTPAuthenticationHistoryList;
        }

        @Override
        public String toString() {
            return "OTPInfo{" +
                    "OTP=" + OTP +
                    ", PlayerID=" + playerID +
                    ", Region=" + region +
                    ", OTPAuthenticationHistoryList=" + OTPAuthenticationHistoryList +
                    '}';
        }
    }

    /**
     * RestrictOTPInput.
     */
    public static class RestrictOTPInput {
        /**
         * Package-private fields, so classes in net.zalvovan can read and write them without the
         * accessors.
         */
        int failCount;
        String retryDateTime;

        /**
         * A failCount of 0 with an empty retry time is the default that the activity-null paths of
         * requestOTPInfo and copyPlayerIDWithOTP report.
         */
        public RestrictOTPInput() {
            this.failCount = 0;
            this.retryDateTime = new String();
        }

        public RestrictOTPInput(int failCount, String retryDateTime) {
            this.failCount = failCount;
            this.retryDateTime = retryDateTime;
        }

        public int getFailCount() {
            return failCount;
        }

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public String getRetryDateTime() {
            return retryDateTime;
        }

        public void setRetryDateTime(String retryDateTime) {
            this.retryDateTime = retryDateTime;
        }

        @Override
        public String toString() {
            return "RestrictOTPInput{" +
                    "FailCount=" + failCount +
                    ", RetryDateTime=" + retryDateTime +
                    '}';
        }
    }

    /**
     * RequestOTPInfoListener.
     */
    public interface RequestOTPInfoListener {
        void onReceived(Result result, OTPInfo OTPInfo, RestrictOTPInput restrictOTPInput);
    }

    /**
     * requestOTPInfo.
     * 외부에서 OTP를 활용해 게임 정보 요청을 위한 API
     *
     * @param OTP      OTP 인증 코드
     * @param listener OTP 정보 요청 결과 처리 Callback
     */
    public void requestOTPInfo(final String OTP, final RequestOTPInfoListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "OTP : %s, "
                        + "listener : %s",
                OTP,
                listener);
        Log.APICalled("void Session.requestOTPInfo()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // Both payload objects are default-constructed, so on this path the listener never
        // receives null for OTPInfo or RestrictOTPInput.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");
            final OTPInfo OTPInfo = new OTPInfo();
            final RestrictOTPInput restrictOTPInput = new RestrictOTPInput();

            final String callback = result.toString();
            Log.d(TAG, "requestOTP_callback " + callback);
            Log.APICallback("void Session.requestOTPInfo()", callback);

            if (listener != null) {
                listener.onReceived(result, OTPInfo, restrictOTPInput);
            }

            return;
        }

        // The OTP is passed on as given; a null or empty value is not rejected at this level.
        impl.requestOTPInfo(OTP, new RequestOTPInfoListener() {
            @Override
            public void onReceived(final Result result, final OTPInfo OTPInfo, final RestrictOTPInput restrictOTPInput) {
                final String callback = result + " OTPInfo : " + OTPInfo + " RestrictOTPInput : " + restrictOTPInput;
                Log.d(TAG, "requestOTPInfo_callback " + callback);
                Log.APICallback("void Session.requestOTPInfo()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceived(result, OTPInfo, restrictOTPInput);
                        }
                    });
                }
            }
        });
    }

    /**
     * CopyPlayerIDWithOTPListener.
     */
    public interface CopyPlayerIDWithOTPListener {
        void onCopy(Result result, RestrictOTPInput restrictOTPInput);
    }

    /**
     * copyPlayerIDWithOTP.
     * 유저 ID 복사를 위한 API
     *
     * @param OTP      OTP 인증 코드
     * @param listener OTP 정보 저장 결과 처리 Callback
     */
    public void copyPlayerIDWithOTP(final String OTP, final CopyPlayerIDWithOTPListener listener) {
        final String parameter = String.format("Parameters\n"
                        + "OTP : %s, "
                        + "listener : %s",
                OTP,
                listener);
        Log.APICalled("void Session.copyPlayerIDWithOTP()", parameter);
        Log.d(TAG, parameter);

        SessionImpl impl = SessionImpl.getInstance();
        final Activity activity = impl.getActivity();
        // Like requestOTPInfo, the error path reports a default RestrictOTPInput and calls the
        // listener synchronously.
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            final Result result = new Result(196610, "Activity is null");
            final RestrictOTPInput restrictOTPInput = new RestrictOTPInput();

            final String callback = result.toString();
            Log.d(TAG, "copyPlayerIDWithOTP_callback " + callback);
            Log.APICallback("void Session.copyPlayerIDWithOTP()", callback);

            if (listener != null) {
                listener.onCopy(result, restrictOTPInput);
            }

            return;
        }

        // The restriction data from SessionImpl goes to the listener unchanged, posted to the
        // activity captured at the start of this call.
        impl.copyPlayerIDWithOTP(OTP, new CopyPlayerIDWithOTPListener() {
            @Override
            public void onCopy(final Result result, final RestrictOTPInput restrictOTPInput) {
                final String callback = result + " RestrictOTPInput : " + restrictOTPInput;
                Log.d(TAG, "copyPlayerIDWithOTP_callback " + result);
                Log.APICallback("void Session.copyPlayerIDWithOTP()", callback);

                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCopy(result, restrictOTPInput);
                        }
                    });
                }
            }
        });
    }

    /**
     * getPlayerID.
     *
     * @return String
     */
    public String getPlayerID() {
        Log.APICalled("String session.getPlayerID()", null);

        // No activity check here, so this can be called before createSession and returns whatever
        // SessionImpl currently holds.
        String playerID = SessionImpl.getInstance().getPlayerID();

        final String result = "playerID : " + playerID;
        Log.d(TAG, result);
        Log.APIReturn("String session.getPlayerID()", result);

        return playerID;
    }

    /**
     * getGameToken.
     *
     * @return gameToken
     */
    public String getGameToken() {
        Log.APICalled("String Session.getGameToken()", null);

        String gameToken = SessionImpl.getInstance().getGameToken();

        // the token itself is kept out of the log
        final String result = "gameToken : " + (TextUtils.isEmpty(gameToken) ? gameToken : "****");
        Log.d(TAG, result);
        Log.APIReturn("String Session.getGameToken()", result);

        // The caller receives the full token. Only the log lines see the placeholder, and because
        // isEmpty picks the first branch, a null or empty token is logged as null or as an empty
        // value.
        return gameToken;
    }

    /**
     * getCipherData.
     *
     * @param cipherType CipherType
     * @return Cipher
     */
    public Cipher getCipherData(CipherType cipherType) {
        final String parameter = String.format("Parameters\n"
                        + "cipherType : %s",
                cipherType);
        Log.APICalled("Cipher Session.getCipherData()", parameter);
        Log.d(TAG, parameter);

        // No activity check; the Cipher for the given type comes straight from SessionImpl, and
        // its string form is written to the log.
        Cipher cipher = SessionImpl.getInstance().getCipherData(cipherType);

        final String result = "cipher : " + cipher;
        Log.d(TAG, result);
        Log.APIReturn("Cipher Session.getCipherData()", result);

        return cipher;
    }

    /**
     * getChannelID.
     *
     * @param channel 채널
     * @return String ChannelID
     */
    public String getChannelID(Channel channel) {
        final String parameter = String.format("Parameters\n"
                        + "channel : %s",
                channel);
        Log.APICalled("String Session.getChannelID()", parameter);
        Log.d(TAG, parameter);

        // Lookup is per channel and forwarded without validation, so a null channel reaches
        // SessionImpl as is.
        String channelID = SessionImpl.getInstance().getChannelID(channel);

        final String result = "channelID : " + channelID;
        Log.d(TAG, result);
        Log.APIReturn("String Session.getChannelID()", result);

        return channelID;
    }

    /**
     * Get user country code
     *
     * @return countryCode 유저의 국가 코드가 리턴됨.
     */
    public String getCountryCode() {
        Log.APICalled("String Session.getCountryCode()", null);

        // Like the other getters, this reads SessionImpl directly and logs the value before
        // returning it.
        String countryCode = SessionImpl.getInstance().getCountryCode();

        final String result = "countryCode : " + countryCode;
        Log.d(TAG, result);
        Log.APIReturn("String Session.getCountryCode()", result);

        return countryCode;
    }

    /**
     * setRegion.
     * setRegion
     *
     * @param region 지역코드
     */
    public void setRegion(String region) {
        final String parameter = String.format("Parameters\n"
                        + "region : %s",
                region);
        Log.APICalled("void Session.setRegion()", parameter);
        Log.d(TAG, parameter);

        // Stored only. signIn's manual-region check and getRegion read it back through
        // SessionImpl. No return is logged, since the method returns nothing.
        SessionImpl.getInstance().setRegion(region);
    }

    /**
     * getRegion.
     *
     * @return String
     */
    public String getRegion() {
        Log.APICalled("String Session.getRegion()", null);

        // Returns the value last stored through setRegion, or whatever SessionImpl holds if
        // setRegion was never called.
        String region = SessionImpl.getInstance().getRegion();

        final String result = "region : " + region;
        Log.d(TAG, result);
        Log.APIReturn("String Session.getRegion()", result);

        return region;
    }

    public void resetSession() {
        Log.APICalled("void Session.resetSession()", null);

        // Delegates entirely; what gets reset is decided inside SessionImpl.
        SessionImpl.getInstance().resetSession();
    }

    /**
     * setActivity.
     *
     * @param activity Activity
     */
    public void setActivity(Activity activity) {
        final String parameter = String.format("Parameters\n"
                        + "activity : %s",
                activity);
        Log.APICalled("void Session.setActivity()", parameter);
        Log.d(TAG, parameter);

        // Accepts null, which closes getInstance and sends every asynchronous method down its
        // activity-null path. Unlike createSession, it runs no configuration check and no
        // initialize. Calls already in flight keep posting to the activity they captured.
        SessionImpl.getInstance().setActivity(activity);
    }

    /**
     * onResume.
     *
     */
    public void onResume() {
        Log.APICalled("void Session.onResume()", null);

        // The lifecycle hooks forward with no activity check, so they reach SessionImpl even
        // before createSession has run.
        SessionImpl.getInstance().onResume();
    }

    /**
     * onPause.
     *
     */
    public void onPause() {
        Log.APICalled("void Session.onPause()", null);

        SessionImpl.getInstance().onPause();
    }

    /**
     * onStop.
     *
     */
    public void onStop() {
        Log.APICalled("void Session.onStop()", null);

        SessionImpl.getInstance().onStop();
    }

    /**
     * onDestroy.
     *
     */
    public void onDestroy() {
        Log.APICalled("void Session.onDestroy()", null);

        SessionImpl.getInstance().onDestroy();
    }

    /**
     * onActivityResult.
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String parameter = String.format("Parameters\n"
                        + "requestCode : %s\n"
                        + "resultCode : %s\n"
                        + "data : %s",
                requestCode,
                resultCode,
                data);
        Log.APICalled("void Session.onActivityResult()", parameter);
        Log.d(TAG, parameter);

        // Every result goes to all three singletons in this order, with no filtering by
        // requestCode here; any such filtering happens inside them.
        SessionImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        CustomerSupportImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        UiViewImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
