/*
 * Calls each social channel through the static NMUnityPlayerActivity entry points that Unity uses,
 * then reads the reply Unity would get with await on the callback's name and compares the whole
 * string. A reply joins fields with '$': the request id, a result (domain, code, message), then
 * the payload, with each string written by s as its length and its value. Most tests first sign in
 * and connect a channel with connect, which returns the player ID that profile replies echo. Other
 * tests check what a platform recorded through kept, or answer dialogs and activity results
 * through Robolectric.
 */
package net.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.facebook.FacebookPlatform;
import com.kakao.api.Kakao;
import com.tencent.msdk.MsdkPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.SignInPlatform;

/**
 * The social channels as Unity calls them, against the platform stand-ins and the game server
 * (examples/accounts.json: each channel's user, a friend who plays, player 9000xx, and one who does not).
 */
public class ChannelsTest extends UnityTestBase {
    /**
     * A success result: "ZALVOVAN_DOMAIN" prefixed with its 15 characters, code 0, then the
     * message "Success" prefixed with its 7.
     */
    private static final String OK = "15$ZALVOVAN_DOMAIN$0$7$Success$";
    /**
     * Friend entries as they appear in Facebook replies. The first has a playerID, so it plays the
     * game, and the second has none.
     */
    private static final String FACEBOOK_BO = "{\"playerID\":\"900011\",\"facebookID\":\"fb-2002\",\"name\":\"Bo Trail\"}";
    private static final String FACEBOOK_CY = "{\"facebookID\":\"fb-3003\",\"name\":\"Cy Plain\"}";

    @Before
    public void freshPlatforms() {
        // Platforms keep what they receive across calls. Without this reset, kept("invite").get(0)
        // could read a record left by an earlier test.
        SignInPlatform.resetAll();
    }

    /** A string field of a payload. */
    private static String s(String value) {
        // For example, s("fb-1001") gives "7$fb-1001$" and s("") gives "0$$". The length counts
        // UTF-16 chars.
        return value.length() + "$" + value + "$";
    }

    /** The payload of a reply whose result has this code (in the SDK's own domain). */
    private static String failed(int code, String payload) {
        // Only the request id, up to the first '$', is kept from payload. For example,
        // failed(65538, "5$") gives "5$15$ZALVOVAN_DOMAIN$65538$". Callers use startsWith because
        // the message and the payload after the code are not checked.
        return payload.substring(0, payload.indexOf('$') + 1) + "15$ZALVOVAN_DOMAIN$" + code + "$";
    }

    private void signIn() {
        // A session must exist before sign-in. The int passed to each entry point comes back as
        // the reply's first field, which is how the replies here start with "2$", "3$" and so on.
        createSession();
        NMUnityPlayerActivity.nm_session_signIn(1);
        await("nm_session_signIn_callback");
    }

    /** Signs in and connects the channel; returns the player ID. */
    private String connect(int channelNumber) {
        signIn();
        NMUnityPlayerActivity.nm_session_connectToChannel(channelNumber, 2);
        // The channel numbers used in this class are 1 Facebook, 2 Kakao, 5 Google+, 7 Naver, 9 QQ
        // and 10 WeChat.
        assertEquals("2$" + OK + "0$", await("nm_session_connectToChannel_callback"));
        return NMUnityPlayerActivity.nm_session_getPlayerID();
    }

    private static String imageFile() throws Exception {
        File file = File.createTempFile("channels", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4x3 PNG is written to a temp file, because the posting entry points take a file
            // path, not a bitmap.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void facebookProfileAndFriendsWhoPlayFirst() {
        String playerID = connect(1);
        NMUnityPlayerActivity.nm_facebook_requestMyProfile(3);
        assertEquals("3$" + OK + s(playerID) + s("fb-1001") + s("Ari West"), await("nm_facebook_requestMyProfile_callback"));
        NMUnityPlayerActivity.nm_facebook_requestFriends(4);
        // The friends payload is a count, here 2, then a JSON array string. The friend with a
        // playerID comes first.
        assertEquals("4$" + OK + "2$" + s("[" + FACEBOOK_BO + "," + FACEBOOK_CY + "]"), await("nm_facebook_requestFriends_callback"));
    }

    @Test
    public void facebookInvitesAndInviters() throws Exception {
        connect(1);
        // The ids arrive as one comma-separated string. fb-9999 does not appear in the reply or in
        // the kept invite, so only fb-3003 is invited.
        NMUnityPlayerActivity.nm_facebook_inviteFriends("Come west", "fb-3003,fb-9999", 3);
        assertEquals("3$" + OK + "1$" + s("[{\"facebookID\":\"fb-3003\"}]"), await("nm_facebook_inviteFriends_callback"));
        JSONObject invite = FacebookPlatform.get().kept("invite").get(0);
        assertEquals("Come west", invite.getString("message"));
        assertEquals("[\"fb-3003\"]", invite.getJSONArray("to").toString());

        NMUnityPlayerActivity.nm_facebook_requestInviters(4);
        assertEquals("4$" + OK + "2$" + s("[" + FACEBOOK_BO + "," + FACEBOOK_CY + "]"), await("nm_facebook_requestInviters_callback"));
        // Inviters to delete are given as a JSON array of Facebook ids. The next request then
        // lists only the one left.
        NMUnityPlayerActivity.nm_facebook_deleteInviters("[\"fb-2002\"]", 5);
        assertEquals("5$" + OK, await("nm_facebook_deleteInviters_callback"));
        NMUnityPlayerActivity.nm_facebook_requestInviters(6);
        assertEquals("6$" + OK + "1$" + s("[" + FACEBOOK_CY + "]"), await("nm_facebook_requestInviters_callback"));
    }

    @Test
    public void facebookPermissionsAndPosts() throws Exception {
        connect(1);
        // This call has no callback. Its effect is checked later through the kept "permissions"
        // record.
        NMUnityPlayerActivity.nm_facebook_addpermissions("[\"publish_actions\"]");
        NMUnityPlayerActivity.nm_facebook_postPhoto("Sunset", imageFile(), 3);
        assertEquals("3$" + OK, await("nm_facebook_postPhoto_callback"));
        NMUnityPlayerActivity.nm_facebook_postStatusUpdate("Stage 7", "http://a", "http://i", "cap", "http://l", "desc", 4);
        assertEquals("4$" + OK, await("nm_facebook_postStatusUpdate_callback"));
        // The WithName variant adds attachmentName, and its description string is JSON that is
        // kept as an object, as the last assert reads it.
        NMUnityPlayerActivity.nm_facebook_postStatusUpdateWithName("Stage 8", "http://a", "http://i", "Goh", "cap", "{\"boss\":\"won\"}", 5);
        assertEquals("5$" + OK, await("nm_facebook_postStatusUpdate_callback"));

        FacebookPlatform facebook = FacebookPlatform.get();
        assertEquals("[\"publish_actions\"]", facebook.kept("permissions").get(0).getJSONArray("permissions").toString());
        JSONObject photo = facebook.kept("photo").get(0);
        assertEquals("Sunset", photo.getString("message"));
        assertNotNull(photo.getJSONObject("image"));
        List<JSONObject> posts = facebook.kept("status");
        JSONObject post = posts.get(0).getJSONObject("post");
        // The six post fields are joined with spaces, so one assert checks that each argument
        // reached its own field.
        assertEquals("Stage 7 http://a http://i cap http://l desc", post.getString("message") + " " + post.getString("attachmentURL") + " "
                + post.getString("imageURL") + " " + post.getString("caption") + " " + post.getString("link") + " " + post.getString("description"));
        assertEquals("Goh", posts.get(1).getJSONObject("post").getString("attachmentName"));
        assertEquals("won", posts.get(1).getJSONObject("post").getJSONObject("description").getString("boss"));
    }

    @Test
    public void kakaoProfileAndFriendsSplitIntoAppUsersAndOthers() {
        String playerID = connect(2);
        NMUnityPlayerActivity.nm_kakao_requestMyProfile(3);
        assertEquals("3$" + OK + s(playerID) + s("ka-1001") + s("Ari") + s("https://img.example.com/ari.png") + s("c2a1f0") + "false$true$",
                await("nm_kakao_requestMyProfile_callback"));
        NMUnityPlayerActivity.nm_kakao_requestFriends(4);
        // Friends come as two count-and-array groups: those with a playerID first, then the rest.
        assertEquals("4$" + OK
                + "1$" + s("[{\"playerID\":\"900012\",\"kakaoUserID\":\"ka-2002\",\"nickname\":\"Bo\",\"hashedUserKey\":\"9b77e1\",\"messageBlocked\":false,\"supportedDevice\":true}]")
                + "1$" + s("[{\"kakaoUserID\":\"ka-3003\",\"nickname\":\"Cy\",\"hashedUserKey\":\"41d0aa\",\"messageBlocked\":true,\"supportedDevice\":true}]"),
                await("nm_kakao_requestFriends_callback"));
    }

    @Test
    public void kakaoMessagesStoryExecuteUrlAndUnregister() throws Exception {
        connect(2);
        // Of the template arguments, only "stage" is kept (see the templateArgs assert). The
        // number n is dropped.
        NMUnityPlayerActivity.nm_kakao_sendMessage("ka-2002", "tpl-1", "kakao4410://exec", "{\"stage\":\"7\",\"n\":3}", 3);
        assertEquals("3$" + OK, await("nm_kakao_sendMessage_callback"));
        NMUnityPlayerActivity.nm_kakao_sendMessageWithBitmap("ka-2002", "tpl-2", imageFile(), "kakao4410://exec", "{}", 4);
        assertEquals("4$" + OK, await("nm_kakao_sendMessage_callback"));
        // ka-3003 is listed with messageBlocked true, and this send fails with 65538. It is also
        // not kept, so two messages remain.
        NMUnityPlayerActivity.nm_kakao_sendMessage("ka-3003", "tpl-1", "kakao4410://exec", "{}", 5);
        assertTrue(await("nm_kakao_sendMessage_callback").startsWith(failed(65538, "5$")));
        NMUnityPlayerActivity.nm_kakao_postStory(imageFile(), "Stage 7 cleared", "kakao4410://exec", 6);
        assertEquals("6$" + OK, await("nm_kakao_postStory_callback"));
        // The execute URL ends with "?stage=7", the one string argument the first message sent.
        assertEquals("kakao4410://exec?stage=7", NMUnityPlayerActivity.nm_kakao_getExecuteURL());

        List<JSONObject> messages = Kakao.get().kept("message");
        assertEquals(2, messages.size());
        assertEquals("{\"stage\":\"7\"}", messages.get(0).getJSONObject("templateArgs").toString());
        // A message sent without a bitmap keeps a null image, and the bitmap variant keeps an
        // image object.
        assertTrue(messages.get(0).isNull("image"));
        assertNotNull(messages.get(1).getJSONObject("image"));
        assertEquals("Stage 7 cleared", Kakao.get().kept("story").get(0).getString("message"));

        NMUnityPlayerActivity.nm_kakao_unregister(7);
        assertEquals("7$" + OK, await("nm_kakao_unregister_callback"));
        assertEquals("ka-1001", Kakao.get().kept("unregister").get(0).getString("id"));
        // Once unregistered, the session holds no id for channel 2.
        assertNull(NMUnityPlayerActivity.nm_session_getChannelID(2));
    }

    @Test
    public void naverProfile() {
        String playerID = connect(7);
        NMUnityPlayerActivity.nm_naver_requestMyProfile(3);
        assertEquals("3$" + OK + s(playerID) + s("na-1001") + s("e8f1c3a9") + s("ari@example.com") + s("Ari")
                + s("https://img.example.com/ari.png") + "1$", await("nm_naver_requestMyProfile_callback"));
    }

    /** The Naver sign-in's network check: offline, a dialog offers to retry or cancel. */
    @Test
    public void naverOfflineAsksToRetry() {
        signIn();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved so it can be put back for the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        NMUnityPlayerActivity.nm_session_connectToChannel(7, 2);
        // Cancelling the dialog ends the connect with code 65539.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(await("nm_session_connectToChannel_callback").startsWith(failed(65539, "2$")));

        NMUnityPlayerActivity.nm_session_connectToChannel(7, 3);
        // The network is back before Retry is pressed, so the retried connect succeeds with
        // request id 3.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3$" + OK + "0$", await("nm_session_connectToChannel_callback"));
    }

    private static void click(int button) {
        // Idling first lets the dialog appear, and idling after the click runs what the button
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The network is not available.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects Google+: the account needs a resolution, whose screen answers with resultCode. */
    private String connectGooglePlus(int resultCode) throws Exception {
        // The accounts data is copied with needsResolution set for googlePlus, and the property is
        // pointed at the copy, so this connect needs a resolution screen.
        String path = System.getProperty("stubs.accounts");
        JSONObject accounts = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        accounts.getJSONObject("googlePlus").put("needsResolution", true);
        File file = File.createTempFile("accounts", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), accounts.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.accounts", file.getPath());
        // GET_ACCOUNTS is granted before sign-in for the Google+ connect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signIn();
        NMUnityPlayerActivity.nm_session_connectToChannel(5, 2);
        ShadowActivity shadow = shadowOf(activity);
        // The resolution screen starts asynchronously, so the test polls until a
        // started-for-result activity shows up.
        idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult resolution = shadow.getNextStartedActivityForResult();
        // The result is routed by this request code, so an unrelated code such as 1 below is
        // ignored.
        assertEquals(20140709, resolution.requestCode);
        // Another request's result does not reach Google+.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // The resolution's own intent carries the result back, with resultCode chosen by the
        // caller.
        shadow.receiveResult(resolution.intent, resultCode, null);
        return await("nm_session_connectToChannel_callback");
    }

    @Test
    public void googlePlusSignsInThroughTheResolutionThenGivesProfileAndFriendsAndSignsOut() throws Exception {
        assertEquals("2$" + OK + "0$", connectGooglePlus(Activity.RESULT_OK));
        String playerID = NMUnityPlayerActivity.nm_session_getPlayerID();
        NMUnityPlayerActivity.nm_googlePlus_requestMyProfile(3);
        assertEquals("3$" + OK + s(playerID) + s("gp-1001") + s("Ari West") + s("https://img.example.com/ari.png") + "1$",
                await("nm_googlePlus_requestMyProfile_callback"));
        // Unity gets the user's other friends first, then those who play.
        String friends = OK
                + "1$" + s("[{\"googlePlusID\":\"gp-3003\",\"nickname\":\"Cy Plain\",\"profileImageURL\":\"http:\\/\\/cy.png\",\"gender\":2}]")
                + "1$" + s("[{\"playerID\":\"900013\",\"googlePlusID\":\"gp-2002\",\"nickname\":\"Bo Trail\",\"profileImageURL\":\"http:\\/\\/bo.png\",\"gender\":0}]");
        NMUnityPlayerActivity.nm_googlePlus_requestFriends(4);
        assertEquals("4$" + friends, await("nm_googlePlus_requestFriends_callback"));
        // The session may lose its activity while the friends load; the answer still comes.
        NMUnityPlayerActivity.nm_googlePlus_requestFriends(6);
        // The activity is dropped while request 6 loads, and restored after its reply.
        SessionImpl.getInstance().setActivity(null);
        assertEquals("6$" + friends, await("nm_googlePlus_requestFriends_callback"));
        SessionImpl.getInstance().setActivity(activity);
        NMUnityPlayerActivity.nm_session_disconnectFromChannel(5, 5);
        assertEquals("5$" + OK, await("nm_session_disconnectFromChannel_callback"));
        // Disconnecting is asynchronous, so the test polls until the API client reports it is not
        // connected.
        idleUntil(() -> !GooglePlus.getGoogleAPIClient().isConnected());
    }

    @Test
    public void googlePlusResolutionCancelledIsReported() throws Exception {
        // A cancelled resolution fails the connect with 131073 and leaves no channel id for 5.
        assertTrue(connectGooglePlus(Activity.RESULT_CANCELED).startsWith(failed(131073, "2$")));
        assertNull(NMUnityPlayerActivity.nm_session_getChannelID(5));
    }

    @Test
    public void appleGameCenterIsNotSupported() {
        createSession();
        NMUnityPlayerActivity.nm_appleGameCenter_requestMyProfile(3);
        // A session exists but nobody is signed in, yet the answer is 196611 with an empty
        // payload: three empty strings for the profile, and a count of 0 for friends.
        assertEquals("3$15$ZALVOVAN_DOMAIN$196611$17$Not Supported API$0$$0$$0$$", await("nm_appleGameCenter_requestMyProfile_callback"));
        NMUnityPlayerActivity.nm_appleGameCenter_requestFriends(4);
        assertEquals("4$15$ZALVOVAN_DOMAIN$196611$17$Not Supported API$0$0$", await("nm_appleGameCenter_requestFriends_callback"));
    }

    @Test
    public void qqProfileFriendsAndPaymentValues() {
        String playerID = connect(9);
        NMUnityPlayerActivity.nm_qq_requestMyProfile(3);
        // Fields without data come back as "0.0", "false" and "0" in the middle of the profile.
        assertEquals("3$" + OK + s(playerID) + s("qq-1001") + s("Ari") + s("https://img.example.com/ari.png")
                + s("https://img.example.com/ari-s.png") + s("Guangdong") + s("F") + s("Shenzhen") + s("Shenzhen")
                + "0.0$false$0$" + s("zh_CN") + s("CN"), await("nm_qq_requestMyProfile_callback"));
        NMUnityPlayerActivity.nm_qq_requestFriends(4);
        assertEquals("4$" + OK
                + "1$" + s("[{\"qqID\":\"qq-3003\",\"nickname\":\"Cy\",\"gender\":\"M\",\"distance\":0,\"isFriend\":true,\"timestamp\":0}]")
                + "1$" + s("[{\"playerID\":\"900014\",\"qqID\":\"qq-2002\",\"nickname\":\"Bo\",\"gender\":\"M\",\"city\":\"Guangzhou\",\"distance\":120.5,\"isFriend\":true,\"timestamp\":1700000000}]"),
                await("nm_qq_requestFriends_callback"));

        MsdkPlatform qq = MsdkPlatform.qq();
        // Token and key pass straight through from the QQ platform. The pf string for "game" is
        // compared with a fixed value.
        assertEquals(qq.getPayToken(), NMUnityPlayerActivity.nm_msdk_getPayToken());
        assertEquals(qq.getPfKey(), NMUnityPlayerActivity.nm_msdk_getPfKey());
        assertEquals("qq_m_qq-2001-android", NMUnityPlayerActivity.nm_msdk_getPf("game"));
        assertNotNull(qq.getPayToken());

        NMUnityPlayerActivity.nm_session_disconnectFromChannel(9, 5);
        assertEquals("5$" + OK, await("nm_session_disconnectFromChannel_callback"));
        // Disconnecting clears the pay token and the platform's access token.
        assertNull(NMUnityPlayerActivity.nm_msdk_getPayToken());
        assertNull(qq.getAccessToken());
    }

    @Test
    public void weChatProfileAndFriends() {
        String playerID = connect(10);
        NMUnityPlayerActivity.nm_weChat_requestMyProfile(3);
        // Profile fields without data are empty strings, written as "0$$".
        assertEquals("3$" + OK + s(playerID) + s("wx-1001") + s("Ari") + s("https://img.example.com/ari.png") + s("") + s("")
                + s("F") + s("Shenzhen") + s("") + "0.0$false$0$" + s("zh_CN") + s("CN"), await("nm_weChat_requestMyProfile_callback"));
        NMUnityPlayerActivity.nm_weChat_requestFriends(4);
        assertEquals("4$" + OK
                + "1$" + s("[{\"playerID\":\"900015\",\"weChatID\":\"wx-2002\",\"nickname\":\"Bo\",\"gender\":\"M\",\"distance\":0,\"isFriend\":true,\"timestamp\":0}]")
                + "1$" + s("[{\"weChatID\":\"wx-3003\",\"nickname\":\"Cy\",\"gender\":\"M\",\"distance\":0,\"isFriend\":true,\"timestamp\":0}]"),
                await("nm_weChat_requestFriends_callback"));
        // A null argument still gives a pf string for WeChat.
        assertEquals("wechat_wx-2001-android", NMUnityPlayerActivity.nm_msdk_getPf(null));
    }

    /** Without a session every channel answers 196610 at once; signed in but not to it, 196609. */
    @Test
    public void channelCallsNeedASessionAndTheChannelsSignIn() {
        // createSession was never called, so these fail with 196610.
        NMUnityPlayerActivity.nm_facebook_requestMyProfile(3);
        assertTrue(await("nm_facebook_requestMyProfile_callback").startsWith(failed(196610, "3$")));
        NMUnityPlayerActivity.nm_qq_requestFriends(3);
        assertTrue(await("nm_qq_requestFriends_callback").startsWith(failed(196610, "3$")));

        signIn();
        // Each channel is tried once while signed in but not connected to it.
        String[][] calls = {
            {"nm_facebook_requestFriends"}, {"nm_kakao_requestMyProfile"}, {"nm_naver_requestMyProfile"},
            {"nm_googlePlus_requestFriends"}, {"nm_qq_requestMyProfile"}, {"nm_weChat_requestFriends"},
        };
        for (String[] call : calls) {
            try {
                // The entry points are static and take only the request id, so invoke needs no
                // target.
                NMUnityPlayerActivity.class.getMethod(call[0], int.class).invoke(null, 4);
            } catch (ReflectiveOperationException e) {
                // A missing or failing method fails the test instead of being skipped.
                throw new AssertionError(e);
            }
            // The method name is the assert message, so a failure names the channel call.
            assertTrue(call[0], await(call[0] + "_callback").startsWith(failed(196609, "4$")));
        }
    }
}
