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
 * What the channel facades share: the checks made before a call, the answer on the UI thread, and
 * the friends split into app users and others the way GooglePlusImpl.requestProfiles does it.
 */
public final class ChannelCalls {
    static final String TAG = ChannelCalls.class.getName();

    private ChannelCalls() {
    }

    /**
     * Receives the friends split by the server: those linked to a player, with their player ID
     * set, and the others. On failure both lists are null.
     */
    public interface FriendsListener<P extends ChannelProfile> {
        public void onSplit(Result result, List<P> appFriends, List<P> friends);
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
     * Runs the answer on the UI thread, or at once when there is no activity.
     */
    public static void answer(Activity activity, Runnable answer) {
        if (activity == null) {
            answer.run();
        } else {
            activity.runOnUiThread(answer);
        }
    }

    /**
     * Asks the server which friends are linked to a player. The listener runs on the HTTP thread,
     * or at once when there are no friends.
     */
    public static <P extends ChannelProfile> void splitFriends(final Channel channel, final List<P> friendList, final FriendsListener<P> listener) {
        if (friendList.isEmpty()) {
            listener.onSplit(new Result(0, "Success"), new ArrayList<P>(), new ArrayList<P>());
            return;
        }

        HttpAsyncTask.HttpAsyncTaskListener taskHttpListener = new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                if (!result.isSuccess()) {
                    listener.onSplit(result, null, null);
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int resultCode = jsonObj.optInt("resultCode", -1);
                    String resultMessage = jsonObj.getString("resultMessage");
                    if (200 != resultCode) {
                        String msg = "auth server error. resultCode : " + resultCode + ", resultMessage : " + resultMessage;
                        listener.onSplit(new Result(65538, msg), null, null);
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
                    listener.onSplit(new Result(0, "Success"), appFriends, friends);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onSplit(new Result(196613, e.getMessage()), null, null);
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
