/*
 * Drives the static nm_ bridge methods the way Unity calls them and checks what each call sends
 * back, using await to get the text delivered for a named callback method. Reply reads that text
 * in order: num takes everything up to the next '$', str reads a length and then that many
 * characters, and code skips the handler number and the string after it, then takes the result
 * code and message. The helpers signIn, connect and select each make a call, wait for its reply
 * and assert its code. Server-side effects are checked through server.session, and server.route
 * replaces a path's answer for one test.
 */
package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalvovan.gohwest.UnityPlayerNativeActivity;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The session calls as Unity runs them (createSession, settings, sign-in, channel accounts, OTP,
 * session values, lifecycle) against the game server stand-in, then the rules they rest on.
 */
public class SessionTest extends UnityTestBase {

    /** Reads a reply to Unity: numbers end in '$', strings are "<length>$<text>$". */
    static final class Reply {
        private final String text;
        /**
         * Index of the next unread character; every read moves it past the '$' that closes the
         * value, so values must be read in the order the reply holds them.
         */
        private int at;
        /**
         * Filled by code(); the helpers pass it as the assertion message, so a wrong code shows
         * the text that came with it.
         */
        String message;

        Reply(String text) {
            this.text = text;
        }

        /**
         * Example: on "12$ab" with at 0, end is 2, the value is 12 and at becomes 3. If no '$' is
         * left, indexOf gives -1 and substring throws.
         */
        int num() {
            int end = text.indexOf('$', at);
            int value = Integer.parseInt(text.substring(at, end));
            at = end + 1;
            return value;
        }

        /**
         * The length prefix lets the text contain '$': on "5$a$b$c$" the length is 5, the value is
         * "a$b$c" (characters 2 to 7), and at then skips the closing '$' to 8.
         */
        String str() {
            int length = num();
            String value = text.substring(at, at + length);
            at += length + 1;
            return value;
        }

        /** Skips the handler number; gives the result's code. */
        int code() {
            // Relies on the code being the third value, so this must be the first read on a fresh
            // Reply.
            num();
            str();
            int code = num();
            message = str();
            return code;
        }
    }

    /**
     * Wraps the text that await gives for the named callback method, ready for reading from its
     * start.
     */
    private Reply reply(String method) {
        return new Reply(await(method));
    }

    /**
     * Asserts a code of 0, then returns the player ID the session holds afterwards; tests compare
     * these IDs to tell players apart.
     */
    private String signIn() {
        NMUnityPlayerActivity.nm_session_signIn(1);
        Reply signIn = reply("nm_session_signIn_callback");
        assertEquals(signIn.message, 0, signIn.code());
        return NMUnityPlayerActivity.nm_session_getPlayerID();
    }

    /** Connects a channel (0 EveryZalvovan, 11 CO); gives the reply after the result. */
    private Reply connect(int channel, int expectedCode) {
        NMUnityPlayerActivity.nm_session_connectToChannel(channel, 2);
        Reply connect = reply("nm_session_connectToChannel_callback");
        // Returns the Reply positioned after the message, so the caller can read what follows,
        // such as the count of options on a conflict.
        assertEquals(connect.message, expectedCode, connect.code());
        return connect;
    }

    /**
     * Picks one of the options a conflict offered; the account test uses types 0 to 3 for cancel,
     * update, load and create.
     */
    private void select(int type, String playerID, String channelID, String region) {
        NMUnityPlayerActivity.nm_session_selectChannelConnectOption(type, 0, playerID, channelID, region, 3);
        Reply select = reply("nm_session_selectChannelConnectOption_callback");
        assertEquals(select.message, 0, select.code());
    }

    @Test
    public void createSessionLoadsConstantsAndRunsTheCallsMadeMeanwhile() {
        NMUnityPlayerActivity.nm_configuration_setGameCode(GAME_CODE);
        assertTrue(NMUnityPlayerActivity.nm_session_createSession(GAME_OBJECT));
        // Made before the constants are in: without the queue it would have no server address.
        NMUnityPlayerActivity.nm_session_signIn(1);

        // This callback comes only after the sign-in made before the constants loaded has run, and
        // the status shows that createSession finished.
        Reply signIn = reply("nm_session_signIn_callback");
        assertEquals(signIn.message, 0, signIn.code());
        assertEquals(SessionImpl.SessionStatus.INITIALIZED, SessionImpl.getInstance().sessionStatus);
    }

    @Test
    public void theInstallReferrersAdKeyIsLaunchedOnce() throws Exception {
        // The referrer arrives URL-encoded; the launch the server records carries adKey 4242,
        // taken from inside it.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
                .putExtra("referrer", "utm_source%3Dads%26adKey%3D4242"));
        shadowOf(Looper.getMainLooper()).idle();
        createSession();
        idleUntil(() -> server.session.launches.size() == 1);
        assertEquals(4242, server.session.launches.get(0).getInt("adKey"));
        assertEquals(GAME_CODE, server.session.launches.get(0).getString("gameCode"));
        // Waits until the SDK has stored that the launch was sent, so the relaunch below can see
        // that flag.
        idleUntil(() -> SessionDataManager.getSendLaunch(activity));

        // Rebuilds the activity as a new launch of the game; the second launch must not send
        // another launch request.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        // The SDK decides on a launch before it is initialised; one would reach the server before
        // the sign-in's answer.
        createSession();
        signIn();
        assertEquals(1, server.session.launches.size());
    }

    @Test
    public void queuedCallsAreAnsweredWhenTheConstantsFailAndCreateSessionTriesAgain() throws Exception {
        // With the server down the constants cannot load, so the sign-in made meanwhile is
        // answered with code 65538 and the session stays NONE.
        server.stop();
        NMUnityPlayerActivity.nm_configuration_setGameCode(GAME_CODE);
        NMUnityPlayerActivity.nm_session_createSession(GAME_OBJECT);
        NMUnityPlayerActivity.nm_session_signIn(1);

        assertEquals(65538, reply("nm_session_signIn_callback").code());
        assertEquals(SessionImpl.SessionStatus.NONE, SessionImpl.getInstance().sessionStatus);

        // Starts the server again at serverUrl(), so a second createSession can load the constants
        // and the sign-in succeeds.
        server = GameServer.start(serverUrl());
        createSession();
        signIn();
    }

    @Test
    public void settingsKeepTheirValuesAcrossLaunchesAndASessionNeedsAGameCode() {
        assertFalse(NMUnityPlayerActivity.nm_configuration_getSDKVersion().isEmpty());
        // Without a game code, createSession refuses and no Session instance exists.
        assertFalse(NMUnityPlayerActivity.nm_session_createSession(GAME_OBJECT));
        assertNull(Session.getInstance());

        // Each value set here is read back after the activity is rebuilt, so each one must outlive
        // the activity.
        NMUnityPlayerActivity.nm_configuration_setGameCode(GAME_CODE);
        NMUnityPlayerActivity.nm_configuration_setZone("dev");
        NMUnityPlayerActivity.nm_configuration_setMarket("nstore");
        NMUnityPlayerActivity.nm_configuration_setUseLog(true);
        NMUnityPlayerActivity.nm_configuration_setHttpTimeOutSec(7);
        NMUnityPlayerActivity.nm_configuration_setMaxGameLogDataCount(3);
        NMUnityPlayerActivity.nm_configuration_setSendGameLogDataIntervalMin(4);
        NMUnityPlayerActivity.nm_configuration_setUseHeartBeat(true);
        NMUnityPlayerActivity.nm_configuration_setLanguage(8);
        NMUnityPlayerActivity.nm_configuration_setCustomLanguage("eo");
        NMUnityPlayerActivity.nm_configuration_setGlobalGame(true);
        NMUnityPlayerActivity.nm_configuration_setUsePush(false);
        NMUnityPlayerActivity.nm_configuration_setUseFixedPlayerID(true);
        NMUnityPlayerActivity.nm_configuration_setRegionMode("manually");

        // The next launch of the game reads what the last one set.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        assertEquals(GAME_CODE, NMUnityPlayerActivity.nm_configuration_getGameCode());
        assertEquals("dev", NMUnityPlayerActivity.nm_configuration_getZone());
        assertEquals("nstore", NMUnityPlayerActivity.nm_configuration_getMarket());
        assertTrue(NMUnityPlayerActivity.nm_configuration_getUseLog());
        assertEquals(7, NMUnityPlayerActivity.nm_configuration_getHttpTimeOutSec());
        assertEquals(3, NMUnityPlayerActivity.nm_configuration_getMaxGameLogDataCount());
        assertEquals(4, NMUnityPlayerActivity.nm_configuration_getSendGameLogDataIntervalMin());
        assertTrue(NMUnityPlayerActivity.nm_configuration_getUseHeartBeat());
        assertEquals(8, NMUnityPlayerActivity.nm_configuration_getLanguage());
        assertEquals("eo", NMUnityPlayerActivity.nm_configuration_getCustomLanguage());
        assertTrue(NMUnityPlayerActivity.nm_configuration_isGlobalGame());
        assertFalse(NMUnityPlayerActivity.nm_configuration_getUsePush());
        assertTrue(NMUnityPlayerActivity.nm_configuration_getUseFixedPlayerID());
        assertEquals("manually", NMUnityPlayerActivity.nm_configuration_getRegionMode());
        // The game code that was kept is now enough for createSession to reach INITIALIZED.
        assertTrue(NMUnityPlayerActivity.nm_session_createSession(GAME_OBJECT));
        idleUntil(() -> SessionImpl.getInstance().sessionStatus == SessionImpl.SessionStatus.INITIALIZED);
    }

    @Test
    public void signInGivesAPlayerTokenKeysAndCountry() {
        createSession();
        String playerID = signIn();

        // The server confirms the game token was issued to this player ID.
        assertTrue(server.session.validToken(playerID, NMUnityPlayerActivity.nm_session_getGameToken()));
        assertEquals("US", NMUnityPlayerActivity.nm_session_getCountryCode());
        // RC4: a 40-bit key and no initial vector (AES in CipherTest).
        assertTrue(NMUnityPlayerActivity.nm_session_getCipherData(0).matches("0\\$10\\$[0-9a-f]{10}\\$0\\$\\$"));
    }

    @Test
    public void sessionValuesRegionAndReset() {
        createSession();
        NMUnityPlayerActivity.nm_session_setRegion("KR");
        assertEquals("KR", NMUnityPlayerActivity.nm_session_getRegion());
        String first = signIn();

        // A reset clears the player ID, token and cipher data but keeps the region, and the next
        // sign-in yields a different player.
        NMUnityPlayerActivity.nm_session_resetSession();
        assertNull(NMUnityPlayerActivity.nm_session_getPlayerID());
        assertNull(NMUnityPlayerActivity.nm_session_getGameToken());
        assertNull(NMUnityPlayerActivity.nm_session_getCipherData(0));
        assertNotEquals(first, signIn());
        assertEquals("KR", NMUnityPlayerActivity.nm_session_getRegion());
    }

    @Test
    public void channelSignInConnectAndDisconnectForTheGameChannels() {
        createSession();
        // Refused (no player yet): the sign-in does not take the channel.
        connect(0, 65538);
        signIn();
        // The refused connect left nothing behind, so the signed-in player has no channel ID yet.
        assertNull(NMUnityPlayerActivity.nm_session_getChannelID(0));
        // The channel sign-in set here answers on its own callback, which arrives after the
        // connect below succeeds.
        NMUnityPlayerActivity.nm_session_setChannelSignIn(7);

        // After the code, a successful connect carries an option count of 0, because no other
        // player holds this account.
        assertEquals(0, connect(0, 0).num());
        Reply channelSignIn = reply("nm_session_setChannelSignIn_callback");
        assertEquals(0, channelSignIn.code());
        assertEquals(0, channelSignIn.num());
        assertEquals("ez-1001", NMUnityPlayerActivity.nm_session_getChannelID(0));
        connect(11, 0);
        assertEquals("co-7001", NMUnityPlayerActivity.nm_session_getChannelID(11));

        // A second sign-in signs in to both channels again.
        signIn();
        assertEquals("ez-1001", NMUnityPlayerActivity.nm_session_getChannelID(0));
        assertEquals("co-7001", NMUnityPlayerActivity.nm_session_getChannelID(11));

        NMUnityPlayerActivity.nm_session_disconnectFromChannel(0, 4);
        assertEquals(0, reply("nm_session_disconnectFromChannel_callback").code());
        assertNull(NMUnityPlayerActivity.nm_session_getChannelID(0));
        // A second disconnect from a channel that is already gone gets 196609, the same code the
        // profile request gives before any channel is connected.
        NMUnityPlayerActivity.nm_session_disconnectFromChannel(0, 4);
        assertEquals(196609, reply("nm_session_disconnectFromChannel_callback").code());
        NMUnityPlayerActivity.nm_session_disconnectFromChannel(11, 4);
        assertEquals(0, reply("nm_session_disconnectFromChannel_callback").code());
    }

    @Test
    public void anAccountOfAnotherPlayerOffersTheFourOptions() {
        createSession();
        String a = signIn();
        connect(0, 0);
        NMUnityPlayerActivity.nm_session_resetSession();
        String b = signIn();

        // Code 196614 comes with options: a count, then for each option its type, a player ID, a
        // number, the channel ID and one more string, which is skipped here.
        Reply conflict = connect(0, 196614);
        assertEquals(4, conflict.num());
        // Types 0 and 1 name the current player b, type 2 names a, the account's holder, and type
        // 3 names no player, since create makes a new one.
        String[] optionPlayers = {b, b, a, ""};
        for (int type = 0; type < 4; type++) {
            assertEquals(type, conflict.num());
            assertEquals(optionPlayers[type], conflict.str());
            assertEquals(0, conflict.num());
            assertEquals("ez-1001", conflict.str());
            conflict.str();
        }
        // Signing in again meets the same account: the sign-in offers the options too.
        NMUnityPlayerActivity.nm_session_signIn(1);
        Reply signIn = reply("nm_session_signIn_callback");
        assertEquals(0, signIn.code());
        assertEquals(4, signIn.num());

        // Cancel: b forgets the channel, so the next sign-in offers nothing.
        select(0, b, "ez-1001", "");
        NMUnityPlayerActivity.nm_session_signIn(1);
        signIn = reply("nm_session_signIn_callback");
        assertEquals(0, signIn.code());
        assertEquals(0, signIn.num());

        // Update: the account moves to b.
        connect(0, 196614);
        select(1, b, "ez-1001", "");
        assertEquals(b, NMUnityPlayerActivity.nm_session_getPlayerID());
        assertEquals("ez-1001", NMUnityPlayerActivity.nm_session_getChannelID(0));

        // Load: a new device takes b, the account's player now.
        NMUnityPlayerActivity.nm_session_resetSession();
        String c = signIn();
        Reply load = connect(0, 196614);
        // Skips the count and the five values of options 0 and 1, then reads option 2's type and
        // player, which is b because the update moved the account to b.
        load.num();
        for (int option = 0; option < 2; option++) {
            load.num();
            load.str();
            load.num();
            load.str();
            load.str();
        }
        load.num();
        assertEquals(b, load.str());
        select(2, b, "ez-1001", "");
        assertEquals(b, NMUnityPlayerActivity.nm_session_getPlayerID());
        assertEquals("ez-1001", NMUnityPlayerActivity.nm_session_getChannelID(0));
        assertTrue(server.session.validToken(b, NMUnityPlayerActivity.nm_session_getGameToken()));

        // Create: a new player takes the account.
        NMUnityPlayerActivity.nm_session_resetSession();
        String d = signIn();
        connect(0, 196614);
        // Create passes an empty player ID; the new player must differ from b, c and d.
        select(3, "", "ez-1001", "");
        String e = NMUnityPlayerActivity.nm_session_getPlayerID();
        assertFalse(e.equals(b) || e.equals(c) || e.equals(d));
        assertEquals("ez-1001", NMUnityPlayerActivity.nm_session_getChannelID(0));
    }

    @Test
    public void otpIssueInfoAndCopyMovePlayerToThisDevice() throws Exception {
        createSession();
        String owner = signIn();
        // Setting the region and signing in again lets the OTP info later report KR for the owner.
        NMUnityPlayerActivity.nm_session_setRegion("KR");
        NMUnityPlayerActivity.nm_session_signIn(1);
        await("nm_session_signIn_callback");
        NMUnityPlayerActivity.nm_session_issueOTP(5);
        Reply issue = reply("nm_session_issueOTP_callback");
        assertEquals(0, issue.code());
        // After the code, the issue reply gives the OTP and a count of history entries, which is 0
        // on the first issue.
        String otp = issue.str();
        assertTrue(otp.matches("[0-9]{" + Session.OTP_LENGTH + "}"));
        assertEquals(0, issue.num());

        NMUnityPlayerActivity.nm_session_resetSession();
        // After the reset another player signs in and reads the owner's ID and region through the
        // OTP.
        String other = signIn();
        NMUnityPlayerActivity.nm_session_requestOTPInfo(otp, 6);
        Reply info = reply("nm_session_requestOTPInfo_callback");
        assertEquals(0, info.code());
        assertEquals(otp, info.str());
        assertEquals(owner, info.str());
        assertEquals("KR", info.str());

        NMUnityPlayerActivity.nm_session_copyPlayerIDWithOTP(otp, 7);
        // The copy puts the owner's ID in this session with no token, so a sign-in is needed, and
        // it returns the owner.
        assertEquals(0, reply("nm_session_copyPlayerIDWithOTP_callback").code());
        assertEquals(owner, NMUnityPlayerActivity.nm_session_getPlayerID());
        assertNull(NMUnityPlayerActivity.nm_session_getGameToken());
        assertEquals(owner, signIn());

        NMUnityPlayerActivity.nm_session_issueOTP(5);
        Reply again = reply("nm_session_issueOTP_callback");
        assertEquals(0, again.code());
        again.str();
        // The second issue lists one history entry as a JSON array, naming the player that copied
        // the ID.
        assertEquals(1, again.num());
        assertEquals(other, new JSONArray(again.str()).getJSONObject(0).getString("playerId"));
    }

    @Test
    public void otpAnswersMapTheServerCodes() {
        createSession();
        signIn();
        NMUnityPlayerActivity.nm_session_issueOTP(5);
        Reply issue = reply("nm_session_issueOTP_callback");
        issue.code();
        String otp = issue.str();
        NMUnityPlayerActivity.nm_session_requestOTPInfo(otp, 6);
        // The player who issued an OTP gets 393218 when asking for its own OTP's info.
        assertEquals("own OTP", 393218, reply("nm_session_requestOTPInfo_callback").code());

        NMUnityPlayerActivity.nm_session_resetSession();
        signIn();
        // Four unknown OTPs each get 393217; the fifth try, the copy below, brings the
        // restriction.
        for (int fail = 1; fail < 5; fail++) {
            NMUnityPlayerActivity.nm_session_requestOTPInfo("x" + otp, 6);
            assertEquals("unknown OTP", 393217, reply("nm_session_requestOTPInfo_callback").code());
        }
        NMUnityPlayerActivity.nm_session_copyPlayerIDWithOTP("x" + otp, 7);
        Reply restricted = reply("nm_session_copyPlayerIDWithOTP_callback");
        // The restricted answer carries a failure count of 5 and a non-empty string.
        assertEquals(393219, restricted.code());
        assertEquals(5, restricted.num());
        assertFalse(restricted.str().isEmpty());
        // Until the retry time even the right OTP is refused.
        NMUnityPlayerActivity.nm_session_requestOTPInfo(otp, 6);
        Reply info = reply("nm_session_requestOTPInfo_callback");
        assertEquals(393219, info.code());
        // Skips three strings to reach two numbers, 0 and then the failure count 5.
        for (int skip = 0; skip < 3; skip++) {
            info.str();
        }
        assertEquals(0, info.num());
        assertEquals(5, info.num());
    }

    /** A server answer without the authentication history still reaches Unity, with none. */
    @Test
    public void otpAnswersWithoutAHistoryGiveNone() throws Exception {
        createSession();
        signIn();
        // Both OTP paths now answer without any history fields, and the issue reply still ends
        // with a count of 0.
        server.route("/auth/otp/issue", request -> GameServer.reply(200, "OK", new JSONObject().put("otpCode", "12345678")));
        server.route("/auth/otp/info", request -> GameServer.reply(200, "OK", new JSONObject().put("playerId", "900001")));
        NMUnityPlayerActivity.nm_session_issueOTP(5);
        Reply issue = reply("nm_session_issueOTP_callback");
        assertEquals(0, issue.code());
        assertEquals("12345678", issue.str());
        assertEquals(0, issue.num());
        NMUnityPlayerActivity.nm_session_requestOTPInfo("12345678", 6);
        Reply info = reply("nm_session_requestOTPInfo_callback");
        assertEquals(0, info.code());
        assertEquals("12345678", info.str());
        assertEquals("900001", info.str());
    }

    /** Every request goes with its task's method, query values keep their text, a file of any type uploads. */
    @Test
    public void httpTasksKeepTheirMethodQueryValuesAndUploads() throws Exception {
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        server.route("/echo", request -> {
            // Records each request's method and params; poll waits up to 10 seconds, so a task
            // that never sends fails the test instead of hanging it.
            seen.add(request.method + " " + request.params);
            return GameServer.reply(200, "OK", null);
        });
        String echo = server.baseUrl + "/echo";
        BlockingQueue<Result> results = new LinkedBlockingQueue<>();
        new HttpAsyncTask(echo, HttpAsyncTask.POST).execute((result, content) -> results.add(result));
        assertEquals("POST {}", seen.poll(10, TimeUnit.SECONDS));

        Map<String, String> query = new HashMap<>();
        // Space, '&' and '=' must reach the server unchanged, so the task has to encode the query
        // value.
        query.put("q", "a b&c=d");
        new HttpAsyncTask(echo, HttpAsyncTask.GET).execute(query, (result, content) -> results.add(result));
        assertEquals("GET {\"q\":\"a b&c=d\"}", seen.poll(10, TimeUnit.SECONDS));

        // The temp file has no extension, so the upload cannot rely on a known file type.
        File file = File.createTempFile("upload", "");
        file.deleteOnExit();
        new HttpAsyncTask(echo).excuteUpload(file.getPath(), new HashMap<String, Object>(), (result, code, response) -> results.add(result));
        // Three results are expected, one each for the POST, the GET and the upload, and all must
        // succeed.
        for (int answer = 0; answer < 3; answer++) {
            assertTrue(results.poll(10, TimeUnit.SECONDS).isSuccess());
        }

        // A body that breaks off is answered as a failure.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads header lines up to the blank line, so the answer is written only after
                    // the request has been read.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // Content-Length promises 100 bytes but only 8 follow before the socket
                    // closes, so the task reads a cut body and answers 65539.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"result".getBytes());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            new HttpAsyncTask("http://127.0.0.1:" + cut.getLocalPort() + "/cut", HttpAsyncTask.GET).execute((result, content) -> results.add(result));
            assertEquals(65539, results.poll(10, TimeUnit.SECONDS).getCode());
        }
    }

    @Test
    public void everyZalvovanProfileAndFriendsSplitByPlayer() throws Exception {
        createSession();
        String playerID = signIn();
        NMUnityPlayerActivity.nm_everyZalvovan_requestMyProfile(8);
        // Before any channel is connected, the profile request fails with 196609.
        assertEquals(196609, reply("nm_everyZalvovan_requestMyProfile_callback").code());

        connect(0, 0);
        NMUnityPlayerActivity.nm_everyZalvovan_requestMyProfile(8);
        // Once connected, the profile gives the player ID, the channel ID and the nickname, in
        // that order.
        Reply profile = reply("nm_everyZalvovan_requestMyProfile_callback");
        assertEquals(0, profile.code());
        assertEquals(playerID, profile.str());
        assertEquals("ez-1001", profile.str());
        assertEquals("Ari", profile.str());

        NMUnityPlayerActivity.nm_everyZalvovan_requestFriends(9);
        // Friends come in two groups, each a count followed by a JSON array: in the first the
        // entries carry a nickname, in the second a playerID.
        Reply friends = reply("nm_everyZalvovan_requestFriends_callback");
        assertEquals(0, friends.code());
        assertEquals(1, friends.num());
        assertEquals("Cy", new JSONArray(friends.str()).getJSONObject(0).getString("nickname"));
        assertEquals(1, friends.num());
        assertEquals("900001", new JSONArray(friends.str()).getJSONObject(0).getString("playerID"));
    }

    @Test
    public void theSessionEndsWithTheActivity() {
        createSession();
        signIn();
        // Destroying the activity removes the Session instance and session values such as the
        // region.
        controller.pause().stop().destroy();
        assertNull(Session.getInstance());
        assertNull(NMUnityPlayerActivity.nm_session_getRegion());

        // A rebuilt activity can create a session and sign in again.
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        createSession();
        NMUnityPlayerActivity.nm_session_signIn(1);
        assertEquals(0, reply("nm_session_signIn_callback").code());
    }
}
