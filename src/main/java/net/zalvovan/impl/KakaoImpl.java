/*
 * Hands the Kakao facade's calls to the SDK object from com.kakao.api.Kakao.get(). Profile and
 * friends requests go through ChannelCalls with the USERS adapter, which supplies the raw JSON
 * users and wraps each one in a KakaoProfile. Message, story and unregister run check() first,
 * call the SDK only when it gives null, and answer their listener on the calling thread.
 */
package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Kakao;
import net.zalvovan.Log;
import net.zalvovan.Result;

import org.json.JSONObject;

/**
 * Internal class for Kakao: the calls of the Kakao facade on the Kakao SDK. Each listener is
 * called once; those of a channel not signed in get 196609.
 */
public class KakaoImpl {
    static final String TAG = KakaoImpl.class.getName();

    private static final KakaoImpl instance = new KakaoImpl();

    public static KakaoImpl getInstance() {
        return instance;
    }

    /**
     * Looked up on every call rather than held, so each method uses whatever instance the SDK
     * returns at that moment.
     */
    public static com.kakao.api.Kakao getKakao() {
        return com.kakao.api.Kakao.get();
    }

    /**
     * One stateless adapter serves both requestMyProfile and requestFriends, and ChannelCalls
     * calls me() or friends() only after the Kakao sign-in check passes.
     */
    private static final ChannelCalls.Friends<Kakao.KakaoProfile> USERS = new ChannelCalls.Friends<Kakao.KakaoProfile>() {
        @Override
        protected JSONObject me() {
            return getKakao().me();
        }

        @Override
        protected List<JSONObject> friends() {
            return getKakao().friends();
        }

        @Override
        protected Kakao.KakaoProfile profile(JSONObject user) {
            return new Kakao.KakaoProfile(user);
        }
    };

    /**
     * Null means the call may go ahead. Otherwise it gives 196610 when the session has no
     * activity, or 196609 when Kakao has no channel ID.
     */
    private static Result check() {
        return ChannelCalls.check(SessionImpl.getInstance().getActivity(), Channel.Kakao);
    }

    public void requestMyProfile(Context context, Kakao.RequestMyProfileListener listener) {
        Log.v(TAG, "requestMyProfile");
        // The listener runs on this thread before the method returns, whether the check fails or
        // the profile is built.
        ChannelCalls.myProfile(Channel.Kakao, USERS, listener);
    }

    /**
     * The friends, split by the server into those who play the game (with their player IDs) and
     * the others.
     */
    public void requestFriends(Context context, final Kakao.RequestFriendsListener listener) {
        Log.v(TAG, "requestFriends");
        // With no friends the listener runs at once on this thread; otherwise it runs on the HTTP
        // thread after the server splits the list.
        ChannelCalls.friends(Channel.Kakao, USERS, new ChannelCalls.FriendsListener<Kakao.KakaoProfile>() {
            @Override
            public void onReceived(Result result, List<Kakao.KakaoProfile> appFriends, List<Kakao.KakaoProfile> friends) {
                listener.onReceived(result, appFriends, friends);
            }
        });
    }

    public void sendMessage(Context context, Kakao.KakaoProfile receiver, String templateID, Bitmap image, String executeUrl, Map<String, String> templateArgs, Kakao.SendMessageListener listener) {
        Log.v(TAG, "sendMessage");
        Result result = check();
        if (result == null) {
            // A null error string means success; any other value becomes 65538, so an error "x"
            // gives "Kakao service error. x".
            String error = getKakao().sendMessage(receiver.getKakaoID(), templateID, image, executeUrl, templateArgs);
            result = error == null ? new Result(0, "Success") : new Result(65538, "Kakao service error. " + error);
        }
        listener.onSend(result);
    }

    public void postStory(Activity activity, Bitmap bitmap, String message, String executeUrl, Kakao.PostStoryListener listener) {
        Log.v(TAG, "postStory");
        Result result = check();
        if (result == null) {
            // Nothing from postStory is read, so once check passes the listener gets Success.
            getKakao().postStory(bitmap, message, executeUrl);
            result = new Result(0, "Success");
        }
        listener.onPost(result);
    }

    public String getExecuteUrl() {
        return getKakao().getExecuteUrl();
    }

    public void unregister(Context context, Kakao.UnregisterListener listener) {
        Log.v(TAG, "unregister");
        Result result = check();
        if (result == null) {
            getKakao().unregister();
            // The account no longer lets the game in, so the session forgets the channel too.
            SessionImpl.getInstance().kakaoChannelLogout(null);
            result = new Result(0, "Success");
        }
        listener.onUnregister(result);
    }
}
