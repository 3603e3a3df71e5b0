package net.zalvovan.impl;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the channel facades share: the checks made before a call, the signed-in user's profile,
 * the friends split into app users and others the way GooglePlusImpl.requestProfiles does it, and
 * the answer on the UI thread.
 */
public final class ChannelCalls {
    static final String TAG = ChannelCalls.class.getName();

    private ChannelCalls() {
    }

    /**
     * Receives the signed-in user's profile, with the session's player ID; null on failure.
     */
    public interface ProfileListener<P extends ChannelProfile> {
        public void onReceived(Result result, P profile);
    }

    /**
     * Receives the friends split by the server: those linked to a player, with their player ID
     * set, and the others. On failure both lists are null.
     */
    public interface FriendsListener<P extends ChannelProfile> {
        public void onReceived(Result result, List<P> appFriends, List<P> friends);
    }

    /**
     * A platform's signed-in user as the channel's profile, read once the channel's sign-in is
     * checked.
     */
    public abstract static class Users<P extends ChannelProfile> {
        protected abstract JSONObject me();

        protected abstract P profile(JSONObject user);
    }

    /**
     * A platform that has friends too.
     */
    public abstract static class Friends<P extends ChannelProfile> extends Users<P> {
        protected abstract List<JSONObject> friends();
    }

    /**
     * @return 196610 without an activity, 196609 when the channel is not signed in, otherwise
     *         null (the call may go ahead)
     */
    public static Result check(Activity activity, Channel channel) {
        if (activity == null) {
            Log.e(TAG, "Session.createSession(Activity activity) not called");
            return new Result(196610, "Activity is null");
        }
        String channelID = SessionImpl.getInstance().getChannelID(channel);
        if (null == channelID || 0 == channelID.length()) {
            Log.d(TAG, channel + " is not logined");
            return new Result(196609, channel + " is not logined");
        }
        return null;
    }

    /**
     * Logs the answer to api, then runs it on the UI thread, or at once when there is no activity.
     */
    public static void answer(Activity activity, String api, String answer, Runnable call) {
        Log.d(TAG, api + " callback " + answer);
        Log.APICallback(api, answer);
        if (activity == null) {
            call.run();
        } else {
            activity.runOnUiThread(call);
        }
    }

    /**
     * The listener, answered through answer(...) as api.
     */
    public static <P extends ChannelProfile> ProfileListener<P> answering(final String api, final ProfileListener<P> listener) {
        final Activity activity = SessionImpl.getInstance().getActivity();
        return new ProfileListener<P>() {
            @Override
            public void onReceived(final Result result, final P profile) {
                answer(activity, api, result + "\nprofile : " + profile, new Runnable() {
                    public void run() {
                        listener.onReceived(result, profile);
                    }
                });
            }
        };
    }

    /**
     * The listener, answered through answer(...) as api.
     */
    public static <P extends ChannelProfile> FriendsListener<P> answering(final String api, final FriendsListener<P> listener) {
        final Activity activity = SessionImpl.getInstance().getActivity();
        return new FriendsListener<P>() {
            @Override
            public void onReceived(final Result result, final List<P> appFriends, final List<P> friends) {
                answer(activity, api, result + "\nappFriends : " + appFriends + "\nfriends : " + friends, new Runnable() {
                    public void run() {
                        listener.onReceived(result, appFriends, friends);
                    }
                });
            }
        };
    }

    /**
     * Gives the listener, at once, the platform's signed-in user as the session player's profile,
     * or the failure of check.
     */
    public static <P extends ChannelProfile> void myProfile(Channel channel, Users<P> users, ProfileListener<P> listener) {
        SessionImpl sessionImpl = SessionImpl.getInstance();
        Result result = check(sessionImpl.getActivity(), channel);
        if (result != null) {
            listener.onReceived(result, null);
            return;
        }
        P profile = users.profile(users.me());
        profile.setPlayerID(sessionImpl.getPlayerID());
        listener.onReceived(new Result(0, "Success"), profile);
    }

    /**
     * Gives the listener the platform's friends as the server splits them, or the failure of check
     * at once.
     */
    public static <P extends ChannelProfile> void friends(Channel channel, Friends<P> users, FriendsListener<P> listener) {
        Result result = check(SessionImpl.getInstance().getActivity(), channel);
        if (result != null) {
            listener.onReceived(result, null, null);
            return;
        }
        List<P> friends = new ArrayList<P>();
        for (JSONObject user : users.friends()) {
            friends.add(users.profile(user));
        }
        splitFriends(channel, friends, listener);
    }

    /**
     * Asks the server which friends are linked to a player. The listener runs on the HTTP thread,
     * or at once when there are no friends.
     */
    private static <P extends ChannelProfile> void splitFriends(final Channel channel, final List<P> friendList, final FriendsListener<P> listener) {
        if (friendList.isEmpty()) {
            listener.onReceived(new Result(0, "Success"), new ArrayList<P>(), new ArrayList<P>());
            return;
        }

        HttpAsyncTask.HttpAsyncTaskListener taskHttpListener = new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                if (!result.isSuccess()) {
                    listener.onReceived(result, null, null);
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int resultCode = jsonObj.optInt("resultCode", -1);
                    String resultMessage = jsonObj.getString("resultMessage");
                    if (200 != resultCode) {
                        String msg = "auth server error. resultCode : " + resultCode + ", resultMessage : " + resultMessage;
                        listener.onReceived(new Result(65538, msg), null, null);
                        return;
                    }

                    JSONArray playersArray = jsonObj.getJSONObject("resultData").getJSONArray("players");
                    Map<String, String> playerIDs = new HashMap<String, String>();
                    for (int i = 0; i < playersArray.length(); i++) {
                        JSONObject playerObj = playersArray.getJSONObject(i);
                        String id = playerObj.optString("playerId");
                        String channelID = playerObj.optString(channel.getIdKey());
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(channelID)) continue;
                        playerIDs.put(channelID, id);
                    }

                    List<P> appFriends = new ArrayList<P>();
                    List<P> friends = new ArrayList<P>();
                    for (P profile : friendList) {
                        if (playerIDs.containsKey(profile.channelID)) {
                            profile.setPlayerID(playerIDs.get(profile.channelID));
                            appFriends.add(profile);
                        } else {
                            friends.add(profile);
                        }
                    }
                    ZalvovanLog.getBuddyList(friends.size(), appFriends.size(), channel);
                    listener.onReceived(new Result(0, "Success"), appFriends, friends);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onReceived(new Result(196613, e.getMessage()), null, null);
                }
            }
        };

        SessionImpl sessionImpl = SessionImpl.getInstance();
        List<String> channelIDs = new ArrayList<String>();
        for (P profile : friendList) {
            channelIDs.add(profile.channelID);
        }
        SessionNetwork.profiles(sessionImpl.getActivity().getApplicationContext(), sessionImpl.getUrl("authUrl"), sessionImpl.getDeviceKey(),
                sessionImpl.getPlayerID(), channel.getChannelCode(), Configuration.getGameCode(), channelIDs, sessionImpl.getGameToken(), taskHttpListener);
    }
}
