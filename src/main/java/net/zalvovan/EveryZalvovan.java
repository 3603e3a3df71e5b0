/*
 * Asks the game server for the signed-in player's EveryZalvovan profile and friend list. Each
 * public call first needs an Activity from SessionImpl and an EveryZalvovan channel ID, then calls
 * SessionNetwork.everyZalvovan with a path ("profile" or "friends"), turns the reply into a Result
 * and a data object with serverResult and serverData, and builds profiles from the JSON. Answers
 * pass through answerMyProfile or answerFriends, which log and post the listener call to the UI
 * thread; only the no-Activity case calls the listener directly on the caller's thread, because
 * there is no Activity to post to.
 */
package net.zalvovan;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.SessionNetwork;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EveryZalvovan API를 사용하기 위한 클래스. EveryZalvovan is the game's own channel, so its
 * profiles come from the game server.
 */
public abstract class EveryZalvovan {
	private final static String TAG = "EveryZalvovan";

	/**
	 * An EveryZalvovan account; the player ID is that of the game's player linked to it, empty
	 * when none is.
	 */
	public static class EveryZalvovanProfile {
		private String playerID;
		private String everyZalvovanID;
		private String nickname;
		private String profileImageURL;
		private String profileThumbnailImageURL;
		private String statusMessage;

		public EveryZalvovanProfile() {
		}

		/**
		 * optString gives an empty string for a missing key, so profiles built from JSON never
		 * hold null fields, unlike those made with the no-argument constructor, whose fields are
		 * all null.
		 */
		EveryZalvovanProfile(JSONObject json) {
			this.playerID = json.optString("playerId");
			this.everyZalvovanID = json.optString("everyZalvovanId");
			this.nickname = json.optString("nickname");
			this.profileImageURL = json.optString("profileImageURL");
			this.profileThumbnailImageURL = json.optString("profileThumbnailImageURL");
			this.statusMessage = json.optString("statusMessage");
		}

		public String getPlayerID() {
			return playerID;
		}

		public String getEveryZalvovanID() {
			return everyZalvovanID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public String getProfileThumbnailImageURL() {
			return profileThumbnailImageURL;
		}

		public String getStatusMessage() {
			return statusMessage;
		}

		@Override
		public String toString() {
			return "EveryZalvovanProfile{PlayerID=" + playerID + ", EveryZalvovanID=" + everyZalvovanID
					+ ", Nickname=" + nickname + ", ProfileImageURL=" + profileImageURL
					+ ", ProfileThumbnailImageURL=" + profileThumbnailImageURL + ", StatusMessage=" + statusMessage + '}';
		}
	}

	public interface RequestMyProfileListener {
		void onReceived(Result result, EveryZalvovanProfile profile);
	}

	/**
	 * Friends who play this game come first, the others second.
	 */
	public interface RequestFriendsListener {
		void onReceived(Result result, List<EveryZalvovanProfile> appFriendList, List<EveryZalvovanProfile> friendList);
	}

	/**
	 * 로그인한 본인 정보를 요청한다.
	 *
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(final RequestMyProfileListener listener) {
		Log.APICalled("void EveryZalvovan.requestMyProfile()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 196610 marks a missing Activity; here the listener gets an empty profile, while the
			// not-signed-in and server-failure paths pass null.
			final Result result = new Result(196610, "Activity is null");
			Log.APICallback("void EveryZalvovan.requestMyProfile()", result + "\nprofile : null");
			if (listener != null) {
				listener.onReceived(result, new EveryZalvovanProfile());
			}
			return;
		}

		// An empty or missing EveryZalvovan channel ID means the player has not signed in to this
		// channel, so no request is sent and 196609 is answered with a null profile.
		if (TextUtils.isEmpty(SessionImpl.getInstance().getChannelID(Channel.EveryZalvovan))) {
			answerMyProfile(activity, listener, new Result(196609, "everyZalvovan is not logined"), null);
			return;
		}

		SessionNetwork.everyZalvovan("profile", new HttpAsyncTask.HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String response) {
				Result profileResult = SessionNetwork.serverResult(result, response);
				JSONObject data = SessionNetwork.serverData(response);
				EveryZalvovanProfile profile = null;
				// The profile stays null when the result failed or the data has no "profile"
				// object, so a listener must check both the result and the profile.
				if (profileResult.isSuccess() && data.optJSONObject("profile") != null) {
					profile = new EveryZalvovanProfile(data.optJSONObject("profile"));
				}
				answerMyProfile(activity, listener, profileResult, profile);
			}
		});
	}

	private static void answerMyProfile(Activity activity, final RequestMyProfileListener listener, final Result result, final EveryZalvovanProfile profile) {
		Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
		Log.APICallback("void EveryZalvovan.requestMyProfile()", result + "\nprofile : " + profile);
		if (listener != null) {
			// Posted even when already on the UI thread, so the listener always runs after the
			// current call returns, never inside it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onReceived(result, profile);
				}
			});
		}
	}

	/**
	 * EveryZalvovan 친구 리스트를 요청한다.
	 *
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final RequestFriendsListener listener) {
		Log.APICalled("void EveryZalvovan.requestFriends()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			Result result = new Result(196610, "Activity is null");
			Log.APICallback("void EveryZalvovan.requestFriends()", result.toString());
			if (listener != null) {
				// The no-Activity answer gives empty lists, while the not-signed-in and
				// server-failure answers give null lists.
				listener.onReceived(result, new ArrayList<EveryZalvovanProfile>(), new ArrayList<EveryZalvovanProfile>());
			}
			return;
		}

		if (TextUtils.isEmpty(SessionImpl.getInstance().getChannelID(Channel.EveryZalvovan))) {
			answerFriends(activity, listener, new Result(196609, "everyZalvovan is not logined"), null, null);
			return;
		}

		SessionNetwork.everyZalvovan("friends", new HttpAsyncTask.HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String response) {
				Result friendsResult = SessionNetwork.serverResult(result, response);
				if (!friendsResult.isSuccess()) {
					answerFriends(activity, listener, friendsResult, null, null);
					return;
				}
				List<EveryZalvovanProfile> appFriendList = new ArrayList<EveryZalvovanProfile>();
				List<EveryZalvovanProfile> friendList = new ArrayList<EveryZalvovanProfile>();
				// A success reply without a "friends" array still answers success, with both lists
				// empty.
				JSONArray friends = SessionNetwork.serverData(response).optJSONArray("friends");
				for (int i = 0; friends != null && i < friends.length(); i++) {
					EveryZalvovanProfile friend = new EveryZalvovanProfile(friends.optJSONObject(i));
					// The split rests on the player ID alone: {"playerId":"p1"} goes to
					// appFriendList, while {"playerId":""} or an entry with no playerId key, which
					// optString turns into "", goes to friendList.
					if (TextUtils.isEmpty(friend.getPlayerID())) {
						friendList.add(friend);
					} else {
						appFriendList.add(friend);
					}
				}
				answerFriends(activity, listener, friendsResult, appFriendList, friendList);
			}
		});
	}

	private static void answerFriends(Activity activity, final RequestFriendsListener listener, final Result result,
			final List<EveryZalvovanProfile> appFriendList, final List<EveryZalvovanProfile> friendList) {
		Log.d(TAG, "requestFriends_callback " + result + "\nappFriendList : " + appFriendList + "\nfriendList : " + friendList);
		Log.APICallback("void EveryZalvovan.requestFriends()", result + "\nappFriendList : " + appFriendList + "\nfriendList : " + friendList);
		if (listener != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onReceived(result, appFriendList, friendList);
				}
			});
		}
	}
}
