/*
 * Keeps one process-wide sign-in session: the game's activity and its application context, the
 * signed-in player's ID, token and key lists, the channel IDs confirmed in this session, and the
 * server constants. The public calls that reach the server (signIn, connectToChannel,
 * selectChannelConnectOption, disconnectFromChannel and the OTP calls) first pass through queued,
 * which parks them while the constants load. Otherwise they build an identity body and send it
 * through SessionNetwork to the constants' authUrl, handling answers in anonymous listeners or
 * nested handlers. Channel sign-in is a chain: channelSignIn gets a user ID from the channel,
 * channelSignIns collects them, and the server sign-in links them. Stored state (player ID, device
 * key, region, country code, remembered channel codes) lives in SessionDataManager, while
 * onDestroy clears only the in-memory session.
 */
package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.FacebookPlatform;
import com.nhn.android.naverlogin.NaverLogin;
import com.tencent.msdk.MsdkPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.zalvovan.Channel;
import net.zalvovan.Cipher;
import net.zalvovan.CipherType;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The session behind Session: the activity, this device's player (player ID, device key, game
 * token, key lists, region, country code), the channels signed in and the server constants.
 * Calls made while the constants load wait in queue until GetGMC2Handler runs them.
 */
public class SessionImpl {
    static final String TAG = SessionImpl.class.getName();

    /**
     * GooglePlusImpl's request code for its sign-in resolution.
     */
    private static final int GOOGLE_PLUS_REQUEST_CODE = 20140709;
    /**
     * connectToChannel's code when the channel account belongs to another player; the connect
     * options then say what the user may choose.
     */
    static final int CONNECTED_TO_OTHER_PLAYER = 196614;
    /**
     * checkConstants rejects constants that lack any of these keys or hold an empty value for one;
     * the array order decides which missing key gets logged.
     */
    private static final String[] REQUIRED_URLS = {"authUrl", "logUrl", "attributionUrl", "webViewUrl", "pushUrl"};

    /**
     * queued parks calls only in INITIALIZING; NONE and INITIALIZED both let calls run at once.
     */
    public enum SessionStatus {
        NONE, INITIALIZING, INITIALIZED
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SessionImpl instance = new SessionImpl();

    public static SessionImpl getInstance() {
        return instance;
    }

    /**
     * Volatile, like the other session fields: a write from one thread is visible to reads on any
     * other, which the check-add-recheck in queued depends on.
     */
    public volatile SessionStatus sessionStatus = SessionStatus.NONE;
    /**
     * Null until the constants arrive and again after onDestroy; getUrl copes with both.
     */
    volatile Map<String, String> constants;
    /**
     * Holds calls parked by queued, each a Runnable that re-invokes its public method; a
     * concurrent queue lets one thread add while another drains.
     */
    final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Restored from storage by initializeSessionImpl, replaced by a successful onSignIn, and
     * nulled by clearPlayer.
     */
    volatile String playerID;
    /**
     * The token and key lists below come only from a successful onSignIn; nothing restores them
     * from storage.
     */
    volatile String gameToken;
    volatile JSONObject cipherKeyList;
    volatile JSONObject hmacInfoList;
    volatile JSONObject player;

    private volatile Activity activity;
    private volatile Context applicationContext;
    /**
     * Channel to channel user ID for the channels confirmed in this session only; it is never
     * stored. ConcurrentHashMap throws on null keys, hence the guard in getChannelID.
     */
    private final Map<Channel, String> channelIDs = new ConcurrentHashMap<Channel, String>();
    private volatile Session.ChannelSignInListener channelSignInListener;
    /**
     * A cached pool grows threads on demand; sendAppLaunch runs its task here, and getThreadPool
     * hands the pool out.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private SessionImpl() {
    }

    /**
     * A null activity keeps the previous application context, so the storage-backed getters keep
     * working after the activity is cleared.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            applicationContext = activity.getApplicationContext();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Any constants entry, or null until the constants have come.
     */
    public String getUrl(String key) {
        // Reads the volatile field once, so an onDestroy that nulls it between the check and the
        // lookup cannot cause a NullPointerException.
        Map<String, String> current = constants;
        return current == null ? null : current.get(key);
    }

    /**
     * Asks the game server (the app's meta-data "net.zalvovan.ServerUrl") for the constants.
     */
    public void initialize() {
        // Set before the request goes out, so every call made while waiting for the answer gets
        // queued.
        sessionStatus = SessionStatus.INITIALIZING;
        // getServerUrl may return null; the request is made with it regardless.
        SessionNetwork.getGMC2(getServerUrl(), new GetGMC2Handler(this));
    }

    private String getServerUrl() {
        try {
            // Android fills ApplicationInfo.metaData only when GET_META_DATA is asked for; without
            // the flag the bundle would always be null.
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both end in null.
            return info.metaData == null ? null : info.metaData.getString("net.zalvovan.ServerUrl");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data net.zalvovan.ServerUrl : " + e.getMessage());
            return null;
        }
    }

    /**
     * Example: constants holding authUrl and logUrl but an empty attributionUrl log "<module>
     * constants lack attributionUrl" and return false. A null map fails on the first key, authUrl.
     */
    boolean checkConstants(Map<String, String> constants, String module) {
        for (String key : REQUIRED_URLS) {
            if (constants == null || TextUtils.isEmpty(constants.get(key))) {
                Log.e(TAG, module + " constants lack " + key);
                return false;
            }
        }
        return true;
    }

    void initializeSessionImpl() {
        // Restores only the player ID; the token and key lists stay null until the next sign-in.
        playerID = SessionDataManager.getPlayerID(applicationContext);
    }

    void notifySettingInfo() {
        Log.i(TAG, "gameCode : " + Configuration.getGameCode() + ", playerID : " + playerID
                + ", region : " + getRegion() + ", constants : " + constants);
    }

    /**
     * Sends the install's attribution launch once, when the install referrer left an ad key.
     */
    void sendAppLaunch() {
        String adKey = SessionDataManager.getAdKey(applicationContext);
        // Skips when the referrer left no ad key or the stored send-launch flag is already set.
        if (TextUtils.isEmpty(adKey) || SessionDataManager.getSendLaunch(applicationContext)) {
            return;
        }
        try {
            // The ad key must parse as an int: "123" sends with 123, while "abc" is only logged
            // and nothing is sent. The task runs on the pool, off the caller's thread.
            threadPool.execute(new AttributionLaunchTask(this, Integer.parseInt(adKey), Configuration.getGameCode()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "adKey is not a number : " + adKey);
        }
    }

    /**
     * Keeps the call for later while the constants load; true when it was kept.
     */
    private boolean queued(Runnable call) {
        // Returns false for NONE and INITIALIZED, and the caller then runs the call itself.
        if (sessionStatus != SessionStatus.INITIALIZING) {
            return false;
        }
        Log.d(TAG, "constants are loading. queue add");
        // The status is checked again after adding, because the constants may arrive between the
        // first check and the add, and the drain that follows their arrival might otherwise miss
        // this call.
        queue.add(call);
        // The constants may have come in meanwhile: then what is left runs here.
        if (sessionStatus != SessionStatus.INITIALIZING) {
            // poll removes each call as it takes it, so concurrent drainers never run one twice;
            // each re-invoked method sees the new status and runs rather than queueing again.
            for (Runnable run = queue.poll(); run != null; run = queue.poll()) {
                run.run();
            }
        }
        // True even when the call was drained here, since it has already run and the caller must
        // not run it a second time.
        return true;
    }

    /**
     * The identity part of a request body.
     */
    JSONObject identity(String playerID, String deviceKey, String gameToken) {
        // Example: the body carries gameCode, deviceKey, playerId, gameToken and region, each as
        // given or as stored for region.
        JSONObject identity = new JSONObject();
        SessionNetwork.put(identity, "gameCode", Configuration.getGameCode());
        SessionNetwork.put(identity, "deviceKey", deviceKey);
        SessionNetwork.put(identity, "playerId", playerID);
        SessionNetwork.put(identity, "gameToken", gameToken);
        return SessionNetwork.put(identity, "region", getRegion());
    }

    /**
     * Uses the session's current player; the five-argument connectToChannel passes another
     * player's identity through the public identity method instead.
     */
    private JSONObject identity() {
        return identity(playerID, getDeviceKey(), gameToken);
    }

    /**
     * Signs this device's player in. isNewPlayer starts a new player (a new device key);
     * withoutChannelSignIn leaves out the channels this device signed in to before.
     */
    public void signIn(final Session.SignInListener listener, final boolean isNewPlayer, final boolean withoutChannelSignIn) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                signIn(listener, isNewPlayer, withoutChannelSignIn);
            }
        })) {
            return;
        }

        // A new player drops the stored player ID and device key and the in-memory ID, so the next
        // step makes a fresh device key and the request goes out with no playerId.
        if (isNewPlayer) {
            SessionDataManager.setPlayerID(applicationContext, null);
            SessionDataManager.setDeviceKey(applicationContext, null);
            playerID = null;
        }
        // A device key is made when none is stored: on first run, after isNewPlayer, or after
        // resetSession.
        if (TextUtils.isEmpty(getDeviceKey())) {
            SessionDataManager.setDeviceKey(applicationContext, UUID.randomUUID().toString());
        }

        final List<Channel> channels = new ArrayList<Channel>();
        if (!withoutChannelSignIn) {
            // The stored codes are the channels remember(..., true) kept; channelOf turns each one
            // back into a Channel.
            for (String code : SessionDataManager.getChannels(applicationContext)) {
                channels.add(channelOf(code));
            }
        }
        // Filled by channelSignIns with channel code to channel user ID, and sent along with the
        // sign-in so the server can link the channels.
        final JSONObject channelUserIDs = new JSONObject();
        channelSignIns(channels.iterator(), channelUserIDs, new Runnable() {
            @Override
            public void run() {
                // Runs once every channel in the chain has answered, whether it succeeded or not.
                SessionNetwork.signIn(getUrl("authUrl"), identity(), channelUserIDs, new HttpAsyncTaskListener() {
                    @Override
                    public void onReceive(Result result, String response) {
                        // onSignIn gets the same channel list to match against the channels the
                        // server reports as linked.
                        onSignIn(SessionNetwork.serverResult(result, response), SessionNetwork.serverData(response), channels, listener);
                    }
                });
            }
        });
    }

    /**
     * Signs in to each channel in turn, collecting the user IDs, then runs next.
     */
    private void channelSignIns(final Iterator<Channel> channels, final JSONObject userIDs, final Runnable next) {
        // Recursive chain: each step waits for its channel's callback before starting the next, so
        // channels sign in one at a time in iteration order, and an empty iterator runs next at
        // once.
        if (!channels.hasNext()) {
            next.run();
            return;
        }
        final Channel channel = channels.next();
        // Auto sign-in: GooglePlus receives the flag, and Naver uses it to choose between failing
        // at once and offering a retry.
        channelSignIn(channel, true, new GooglePlusImpl.SignInCallback() {
            @Override
            public void onSignIn(Result result, String userId, String accessToken) {
                // Example: for [Facebook, Kakao] with Kakao failing, userIDs holds only Facebook's
                // code, the channel listener hears Kakao's failure, and the chain still reaches
                // next.
                if (result.isSuccess()) {
                    SessionNetwork.put(userIDs, channel.getChannelCode(), userId);
                } else {
                    channelSignInFinished(result, channel);
                }
                channelSignIns(channels, userIDs, next);
            }
        });
    }

    /**
     * The server confirms the channels linked to this player; a channel account linked to
     * another player comes back as connect options instead.
     */
    private void onSignIn(Result result, JSONObject data, List<Channel> channels, Session.SignInListener listener) {
        // Stays empty on failure, so the listener gets the server's result with no options and the
        // session state is left as it was.
        List<Session.ChannelConnectOption> options = new ArrayList<Session.ChannelConnectOption>();
        if (result.isSuccess()) {
            playerID = data.optString("playerId");
            SessionDataManager.setPlayerID(applicationContext, playerID);
            SessionDataManager.setCountryCode(applicationContext, data.optString("countryCode"));
            gameToken = data.optString("gameToken");
            cipherKeyList = data.optJSONObject("cipherKeyList");
            hmacInfoList = data.optJSONObject("hmacInfoList");
            player = data.optJSONObject("player");

            // Rebuilt from scratch: only channels both signed in on the device and listed in the
            // server's "channels" object get an entry, and the ID is the server's value rather
            // than the user ID collected earlier.
            channelIDs.clear();
            JSONObject linked = data.optJSONObject("channels");
            for (Channel channel : channels) {
                // optString with a null fallback returns null for a missing code, which leaves
                // that channel out. Example: for [Facebook, Naver] with only Facebook's code
                // listed, only Facebook gets an entry and a success notice.
                String channelID = linked == null ? null : linked.optString(channel.getChannelCode(), null);
                if (channelID != null) {
                    channelIDs.put(channel, channelID);
                    channelSignInFinished(new Result(0, "Success"), channel);
                }
            }
            options = connectOptions(data);
        }
        listener.onSignIn(result, options);
    }

    static List<Session.ChannelConnectOption> connectOptions(JSONObject data) {
        List<Session.ChannelConnectOption> options = new ArrayList<Session.ChannelConnectOption>();
        // Null data or a missing array yields an empty list.
        JSONArray array = data == null ? null : data.optJSONArray("channelConnectOptions");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject option = array.optJSONObject(i);
            // A type number that matches no ChannelConnectOptionType value falls back to Cancel.
            Session.ChannelConnectOptionType type = Session.ChannelConnectOptionType.Cancel;
            for (Session.ChannelConnectOptionType each : Session.ChannelConnectOptionType.values()) {
                if (each.getValue() == option.optInt("type")) {
                    type = each;
                }
            }
            options.add(new Session.ChannelConnectOption(type, option.optString("playerId"),
                    channelOf(option.optString("channelCode")), option.optString("channelId"), option.optString("region")));
        }
        return options;
    }

    /**
     * A linear scan by code; a null or unknown code matches nothing, since equals(null) is false,
     * and returns null.
     */
    static Channel channelOf(String channelCode) {
        for (Channel channel : Channel.values()) {
            if (channel.getChannelCode().equals(channelCode)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The one sign-in step of every channel: gets the channel's user ID (and access token) from
     * the channel itself. The server links it afterwards.
     */
    private void channelSignIn(Channel channel, boolean isAutoSignIn, final GooglePlusImpl.SignInCallback callback) {
        switch (channel) {
            case EveryZalvovan:
            case CO:
                // The game's own channels: their accounts live on the game server.
                SessionNetwork.channelSignIn(getUrl("authUrl"), channel, new HttpAsyncTaskListener() {
                    @Override
                    public void onReceive(Result result, String response) {
                        Result signInResult = SessionNetwork.serverResult(result, response);
                        JSONObject data = SessionNetwork.serverData(response);
                        if (signInResult.isSuccess()) {
                            callback.onSignIn(signInResult, data.optString("channelId"), data.optString("accessToken"));
                        } else {
                            callback.onSignIn(signInResult, null, null);
                        }
                    }
                });
                return;
            case GooglePlus:
                // GooglePlusImpl gets the activity for its sign-in UI; onActivityResult forwards
                // that sign-in's result to it.
                GooglePlusImpl.getInstance().signIn(activity, isAutoSignIn, callback);
                return;
            case Facebook:
                // The platform's signIn result is read at once by platformSignIn.
                platformSignIn(channel, FacebookPlatform.get().signIn(), callback);
                return;
            case Kakao:
                platformSignIn(channel, KakaoImpl.getKakao().signIn(), callback);
                return;
            case Naver:
                // The Naver login library checks the network first; offline, an interactive
                // sign-in offers to retry.
                if (!com.nhn.android.naverlogin.a.b.a(activity, !isAutoSignIn, new com.nhn.android.naverlogin.a.f() {
                    @Override
                    public void a(boolean retry) {
                        // The listener's true answer repeats the Naver branch as an interactive
                        // sign-in, and false reports a network failure.
                        if (retry) {
                            channelSignIn(Channel.Naver, false, callback);
                        } else {
                            callback.onSignIn(new Result(65539, "Network is not available"), null, null);
                        }
                    }
                })) {
                    // Auto sign-in fails at once; an interactive sign-in returns and leaves the
                    // answer to the listener above.
                    if (isAutoSignIn) {
                        callback.onSignIn(new Result(65539, "Network is not available"), null, null);
                    }
                    return;
                }
                platformSignIn(channel, NaverLogin.get().signIn(), callback);
                return;
            case QQ:
            case WeChat:
                // QQ and WeChat share one path and differ only in which MsdkPlatform they use.
                MsdkPlatform msdk = channel == Channel.QQ ? MsdkPlatform.qq() : MsdkPlatform.weChat();
                platformSignIn(channel, msdk.signIn(), callback);
                return;
            default:
                // Apple Game Center has no sign-in on Android.
                callback.onSignIn(new Result(196611, "Not Supported API"), null, null);
        }
    }

    /**
     * Answers a platform's sign-in: {user ID, access token}, or null when it has no user.
     */
    private static void platformSignIn(Channel channel, String[] account, GooglePlusImpl.SignInCallback callback) {
        // The array holds the user ID at index 0 and the access token at index 1; null becomes a
        // failure naming the channel.
        if (account == null) {
            callback.onSignIn(new Result(65538, channel + " sign-in failed. no account"), null, null);
        } else {
            callback.onSignIn(new Result(0, "Success"), account[0], account[1]);
        }
    }

    /**
     * Forgets the channel on this device and signs out of it.
     */
    private void channelLogout(Channel channel, GooglePlusImpl.SignOutListener listener) {
        // The channel is forgotten in memory and in storage before signing out, so the next signIn
        // will not sign in to it again.
        channelIDs.remove(channel);
        remember(channel, false);
        switch (channel) {
            case GooglePlus:
                // GooglePlus returns early because its own signOut answers the listener; falling
                // through would answer a second time.
                GooglePlusImpl.getInstance().signOut(listener);
                return;
            case Facebook:
                FacebookPlatform.get().signOut();
                break;
            case Kakao:
                KakaoImpl.getKakao().signOut();
                break;
            case Naver:
                NaverLogin.get().signOut();
                break;
            case QQ:
                MsdkPlatform.qq().signOut();
                break;
            case WeChat:
                MsdkPlatform.weChat().signOut();
                break;
            default:
                // The game's own channels keep no sign-in on the device.
        }
        // The listener is optional: disconnectFromChannel, the Cancel option and
        // channelLogoutWithoutCurrentChannel all pass null.
        if (listener != null) {
            listener.onSignOut(new Result(0, "Success"));
        }
    }


    private void remember(Channel channel, boolean signedIn) {
        // A read-modify-write of the stored code set; set semantics make a repeated add or remove
        // harmless.
        Set<String> channels = SessionDataManager.getChannels(applicationContext);
        if (signedIn) {
            channels.add(channel.getChannelCode());
        } else {
            channels.remove(channel.getChannelCode());
        }
        SessionDataManager.setChannels(applicationContext, channels);
    }

    private void channelSignInFinished(Result result, Channel channel) {
        // Read once into a local, so a listener cleared by another thread between the check and
        // the call cannot cause a NullPointerException.
        Session.ChannelSignInListener listener = channelSignInListener;
        if (listener != null) {
            listener.onChannelSignIn(result, channel);
        }
    }

    public void setChannelSignInListener(Session.ChannelSignInListener listener) {
        channelSignInListener = listener;
    }

    public void connectToChannel(final Channel channel, final Session.ConnectToChannelListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                connectToChannel(channel, listener);
            }
        })) {
            return;
        }
        // Connects for the session's current player, unlike LoadChannelConnectionHandler's connect
        // for another one.
        connectToChannel(channel, playerID, getDeviceKey(), gameToken, listener);
    }

    /**
     * Signs in to the channel and links its account to the player given, who is not yet the
     * session's player when LoadChannelConnectionHandler connects.
     */
    void connectToChannel(final Channel channel, final String playerID, final String deviceKey, final String gameToken,
                          final Session.ConnectToChannelListener listener) {
        // False makes the channel sign-in interactive.
        channelSignIn(channel, false, new GooglePlusImpl.SignInCallback() {
            @Override
            public void onSignIn(Result result, final String userId, String accessToken) {
                // A failed channel sign-in never reaches the server: the channel listener hears
                // the failure and the connect listener gets an empty option list.
                if (!result.isSuccess()) {
                    channelSignInFinished(result, channel);
                    listener.onConnect(result, new ArrayList<Session.ChannelConnectOption>());
                    return;
                }
                SessionNetwork.connect(getUrl("authUrl"), identity(playerID, deviceKey, gameToken), channel, userId, accessToken,
                        new HttpAsyncTaskListener() {
                            @Override
                            public void onReceive(Result result, String response) {
                                Result connectResult = SessionNetwork.serverResult(result, response);
                                List<Session.ChannelConnectOption> options = connectOptions(SessionNetwork.serverData(response));
                                // An account of another player is kept too: the next sign-in offers its options.
                                if (connectResult.isSuccess() || !options.isEmpty()) {
                                    remember(channel, true);
                                }
                                // Example: success stores the user ID; a failure that comes with
                                // options turns into CONNECTED_TO_OTHER_PLAYER; a failure without
                                // options passes the server's own result on.
                                if (connectResult.isSuccess()) {
                                    channelIDs.put(channel, userId);
                                } else if (!options.isEmpty()) {
                                    connectResult = new Result(CONNECTED_TO_OTHER_PLAYER, "channel account is connected to another player");
                                }
                                channelSignInFinished(connectResult, channel);
                                listener.onConnect(connectResult, options);
                            }
                        });
            }
        });
    }

    /**
     * Cancel keeps the player and forgets the channel; Update moves the channel account to this
     * player; Load makes this device the account's player (LoadChannelConnectionHandler); Create
     * gives the account to a new player (CreateChannelConnectionHandler).
     */
    public void selectChannelConnectOption(final Channel channel, final Session.ChannelConnectOption option,
                                           final Session.SelectChannelConnectOptionListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                selectChannelConnectOption(channel, option, listener);
            }
        })) {
            return;
        }

        // Cancel and any other type fall to the default branch.
        switch (option.getType()) {
            case UpdateChannelConnection:
                SessionNetwork.select(getUrl("authUrl"), identity(), option, new HttpAsyncTaskListener() {
                    @Override
                    public void onReceive(Result result, String response) {
                        Result selectResult = SessionNetwork.serverResult(result, response);
                        // On success the channel ID comes from the option rather than from a fresh
                        // channel sign-in.
                        if (selectResult.isSuccess()) {
                            channelIDs.put(channel, option.getChannelID());
                            channelSignInFinished(selectResult, channel);
                        }
                        responseOnSelect(channel, listener, selectResult);
                    }
                });
                return;
            case LoadChannelConnection:
                // Load and Create hand the server's answer to nested handlers, which carry on and
                // answer the listener themselves.
                SessionNetwork.select(getUrl("authUrl"), identity(), option, new LoadChannelConnectionHandler(this, channel, listener));
                return;
            case CreateChannelConnection:
                SessionNetwork.select(getUrl("authUrl"), identity(), option, new CreateChannelConnectionHandler(this, channel, listener));
                return;
            default:
                // Cancel makes no server call: it signs out locally and answers with success.
                channelLogout(channel, null);
                responseOnSelect(channel, listener, new Result(0, "Success"));
        }
    }

    /**
     * The common exit for every select path, logging the result before answering.
     */
    void responseOnSelect(Channel channel, Session.SelectChannelConnectOptionListener listener, Result result) {
        Log.d(TAG, "select " + channel + " : " + result);
        listener.onSelect(result);
    }

    public void disconnectFromChannel(final Channel channel, final Session.DisconnectFromChannelListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                disconnectFromChannel(channel, listener);
            }
        })) {
            return;
        }

        // Only channels confirmed in this session can be disconnected; a missing or empty ID fails
        // without a server call.
        String channelID = getChannelID(channel);
        if (TextUtils.isEmpty(channelID)) {
            listener.onDisconnect(new Result(196609, channel + " is not logined"));
            return;
        }
        SessionNetwork.disconnect(getUrl("authUrl"), identity(), channel, channelID, new HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                Result disconnectResult = SessionNetwork.serverResult(result, response);
                // The channel is signed out locally only after the server has dropped the link.
                if (disconnectResult.isSuccess()) {
                    channelLogout(channel, null);
                }
                listener.onDisconnect(disconnectResult);
            }
        });
    }

    void channelLogoutWithoutCurrentChannel(Channel currentChannel) {
        // A null currentChannel signs out of every channel, as resetSession does; otherwise that
        // one channel is kept, signed in and remembered.
        for (Channel channel : Channel.values()) {
            if (channel != currentChannel) {
                channelLogout(channel, null);
            }
        }
    }

    /**
     * Each wrapper below passes its optional listener to channelLogout for one channel; only
     * GooglePlus answers through its own sign-out.
     */
    void facebookChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.Facebook, listener);
    }

    void googlePlusChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.GooglePlus, listener);
    }

    void everyZalvovanChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.EveryZalvovan, listener);
    }

    void kakaoChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.Kakao, listener);
    }

    void naverChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.Naver, listener);
    }

    void QQChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.QQ, listener);
    }

    void weChatChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.WeChat, listener);
    }

    void COChannelLogout(GooglePlusImpl.SignOutListener listener) {
        channelLogout(Channel.CO, listener);
    }

    public void issueOTP(final Session.IssueOTPListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                issueOTP(listener);
            }
        })) {
            return;
        }
        // Each OTP call sends the current identity; the handlers get this session so they can act
        // on the answer.
        SessionNetwork.issueOTP(getUrl("authUrl"), identity(), new IssueOTPHandler(this, listener));
    }

    public void requestOTPInfo(final String otp, final Session.RequestOTPInfoListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                requestOTPInfo(otp, listener);
            }
        })) {
            return;
        }
        // The handler also keeps the OTP it asked about.
        SessionNetwork.requestOTPInfo(getUrl("authUrl"), identity(), otp, new RequestOTPInfoHandler(this, listener, otp));
    }

    public void copyPlayerIDWithOTP(final String otp, final Session.CopyPlayerIDWithOTPListener listener) {
        if (queued(new Runnable() {
            @Override
            public void run() {
                copyPlayerIDWithOTP(otp, listener);
            }
        })) {
            return;
        }
        // Copying a player ID goes through the verifyOTP request.
        SessionNetwork.verifyOTP(getUrl("authUrl"), identity(), otp, new CopyPlayerIDHandler(this, listener));
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getDeviceKey() {
        // Read from storage on each call and never cached here, so it is null after resetSession
        // until the next signIn makes one.
        return SessionDataManager.getDeviceKey(applicationContext);
    }

    /**
     * The cipher of the sign-in's key list for the type, or null when the list has none.
     */
    public Cipher getCipherData(CipherType cipherType) {
        // The key list is keyed by the enum constant's name; a missing list or entry gives null.
        JSONObject keys = cipherKeyList == null ? null : cipherKeyList.optJSONObject(cipherType.name());
        if (keys == null) {
            return null;
        }
        // A missing initialVector becomes null through optString's fallback.
        return new Cipher(cipherType, keys.optString("secretKey"), keys.optString("initialVector", null));
    }

    /**
     * Null when the channel is not signed in.
     */
    public String getChannelID(Channel channel) {
        // The null check matters because ConcurrentHashMap.get(null) throws.
        return channel == null ? null : channelIDs.get(channel);
    }

    public String getCountryCode() {
        return SessionDataManager.getCountryCode(applicationContext);
    }

    public void setRegion(String region) {
        SessionDataManager.setRegion(applicationContext, region);
    }

    public String getRegion() {
        // Stored on the device and sent in every identity body.
        return SessionDataManager.getRegion(applicationContext);
    }

    /**
     * The extra request headers that name the game and the player.
     */
    public Map<String, String> getZalvovanSDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("GameCode", Configuration.getGameCode());
        info.put("Zone", Configuration.getZone());
        info.put("Market", Configuration.getMarket());
        // PlayerID is null before a sign-in; HashMap accepts the null value.
        info.put("PlayerID", playerID);
        return info;
    }

    /**
     * Drops this device's player: the next sign-in starts a new one.
     */
    public void resetSession() {
        // Constants and status are kept, so the next signIn runs at once, makes a new device key
        // and sends no playerId.
        channelLogoutWithoutCurrentChannel(null);
        SessionDataManager.setPlayerID(applicationContext, null);
        SessionDataManager.setDeviceKey(applicationContext, null);
        clearPlayer();
    }

    private void clearPlayer() {
        playerID = null;
        gameToken = null;
        cipherKeyList = null;
        hmacInfoList = null;
        player = null;
    }

    public void onResume() {
        Log.v(TAG, "onResume");
    }

    public void onPause() {
        Log.v(TAG, "onPause");
    }

    public void onStop() {
        Log.v(TAG, "onStop");
    }

    /**
     * The game's activity is gone, and the session with it: createSession starts the next one.
     */
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        activity = null;
        // NONE stops calls from queueing; the parked calls are dropped without running. The
        // application context and stored data stay as they are.
        sessionStatus = SessionStatus.NONE;
        constants = null;
        queue.clear();
        channelIDs.clear();
        channelSignInListener = null;
        clearPlayer();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the GooglePlus request code is forwarded; every other result is ignored here.
        if (requestCode == GOOGLE_PLUS_REQUEST_CODE) {
            GooglePlusImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The LoadChannelConnection step of selectChannelConnectOption: the server has given this device
     * the identity of the player the channel account belongs to. Connecting the channel for that
     * player applies the identity (ConnectToChannelHandler), which answers the select listener.
     */
    static class LoadChannelConnectionHandler implements HttpAsyncTaskListener {

        final SessionImpl sessionImpl;
        private final Channel channel;
        private final Session.SelectChannelConnectOptionListener listener;

        LoadChannelConnectionHandler(SessionImpl sessionImpl, Channel channel, Session.SelectChannelConnectOptionListener listener) {
            this.sessionImpl = sessionImpl;
            this.channel = channel;
            this.listener = listener;
        }

        @Override
        public void onReceive(Result result, String response) {
            // A failed select answers the select listener directly and connects nothing.
            Result selectResult = SessionNetwork.serverResult(result, response);
            if (!selectResult.isSuccess()) {
                sessionImpl.responseOnSelect(channel, listener, selectResult);
                return;
            }

            JSONObject data = SessionNetwork.serverData(response);
            // The identity of the account's player comes from the response, not from the session,
            // whose player is still the previous one.
            String newPlayerID = data.optString("playerId");
            String newDeviceKey = data.optString("deviceKey");
            String gameToken = data.optString("gameToken");
            ConnectToChannelHandler handler = new ConnectToChannelHandler(this, newPlayerID, newDeviceKey, gameToken,
                    data.optJSONObject("cipherKeyList"), data.optJSONObject("hmacInfoList"), data.optJSONObject("player"),
                    channel, listener);
            // Example: a response with playerId P and deviceKey D connects the channel for P and
            // D, and the handler, holding the keys and player data, gets the connect result.
            sessionImpl.connectToChannel(channel, newPlayerID, newDeviceKey, gameToken, handler);
        }
    }

    /**
     * The CreateChannelConnection step of selectChannelConnectOption: the server has freed the
     * channel account. A new player signs in on this device and, signing in to the channel again,
     * takes the account; SignInHandler answers the select listener with that sign-in's result.
     */
    static class CreateChannelConnectionHandler implements HttpAsyncTaskListener {

        final SessionImpl sessionImpl;
        private final Channel channel;
        private final Session.SelectChannelConnectOptionListener listener;

        CreateChannelConnectionHandler(SessionImpl sessionImpl, Channel channel, Session.SelectChannelConnectOptionListener listener) {
            this.sessionImpl = sessionImpl;
            this.channel = channel;
            this.listener = listener;
        }

        @Override
        public void onReceive(Result result, String response) {
            Result selectResult = SessionNetwork.serverResult(result, response);
            // A failed select answers the select listener directly, leaving the current player and
            // channels untouched.
            if (!selectResult.isSuccess()) {
                sessionImpl.responseOnSelect(channel, listener, selectResult);
                return;
            }

            // The other channels belong to the previous player.
            sessionImpl.channelLogoutWithoutCurrentChannel(channel);
            // After the logout above, the remembered channels hold at most the current one, so
            // this new-player sign-in signs in to that channel alone and takes its account.
            sessionImpl.signIn(new SignInHandler(this, channel, listener), true, false);
        }
    }
}
