package net.zalvovan;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.FacebookPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.ChannelProfile;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook API를 사용하기 위한 클래스. Every call answers its listener once, on the UI thread;
 * without an Activity (196610) it answers at once, and without a Facebook sign-in it answers
 * 196609.
 */
public abstract class Facebook {
	private final static String TAG = "Facebook";

	/**
	 * 추가 권한을 요청한다.
	 * 
	 * @param permissions
	 *            권한 이름 리스트
	 */
	public static void addPermissions(List permissions) {
		Log.APICalled("void Facebook.addPermissions()", "Parameters\npermissions : " + permissions);

		Result result = ChannelCalls.check(SessionImpl.getInstance().getActivity(), Channel.Facebook);
		if (result != null) {
			Log.e(TAG, "addPermissions " + result);
			return;
		}
		FacebookPlatform.get().addPermissions(permissions);
	}

	/**
	 * 로그인한 본인 정보를 요청한다.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(Facebook.RequestMyProfileListener listener) {
		Log.APICalled("void Facebook.requestMyProfile()", "Parameters\nlistener : " + listener);
		ChannelCalls.myProfile(Channel.Facebook, users(false), ChannelCalls.answering("void Facebook.requestMyProfile()", listener));
	}

	/**
	 * Facebook 친구 리스트를 요청한다. Friends who play the game come first, with their player IDs.
	 * 
	 * @param listener
	 *            친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final Facebook.RequestFriendsListener listener) {
		Log.APICalled("void Facebook.requestFriends()", "Parameters\nlistener : " + listener);
		requestProfiles("void Facebook.requestFriends()", false, listener);
	}

	/**
	 * 앱 초대 요청을 보낸다.
	 * 
	 * @param contents
	 *            초대 메시지
	 * @param friends
	 *            초대할 친구의 Facebook ID (쉼표로 구분)
	 * @param listener
	 *            초대한 친구의 Facebook ID 리스트를 받는 콜백 리스너
	 */
	public static void inviteFriends(final String contents, final String friends, final Facebook.InviteFriendsListener listener) {
		final String api = "void Facebook.inviteFriends()";
		Log.APICalled(api, "Parameters\ncontents : " + contents + "\nfriends : " + friends + "\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.Facebook);
		List<String> invited = null;
		if (result == null) {
			invited = FacebookPlatform.get().invite(contents, friends);
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		final List<String> t_invited = invited;
		ChannelCalls.answer(activity, api, result + "\ninvited : " + invited, new Runnable() {
			public void run() {
				listener.onInvite(t_result, t_invited);
			}
		});
	}

	/**
	 * 나를 초대한 사용자 리스트를 요청한다. Those who play the game come first, with their player IDs.
	 * 
	 * @param listener
	 *            초대한 사용자 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestInviters(final Facebook.RequestInvitersListener listener) {
		Log.APICalled("void Facebook.requestInviters()", "Parameters\nlistener : " + listener);
		requestProfiles("void Facebook.requestInviters()", true, new Facebook.RequestFriendsListener() {
			public void onReceived(Result result, List<Facebook.FacebookProfile> inviters) {
				listener.onReceived(result, inviters);
			}
		});
	}

	/**
	 * 받은 초대 요청을 삭제한다.
	 * 
	 * @param fbPlayerIDs
	 *            초대한 사용자의 Facebook ID 리스트
	 * @param listener
	 *            콜백 리스너
	 */
	public static void deleteInviters(final List fbPlayerIDs, final Facebook.DeleteInvitersListener listener) {
		final String api = "void Facebook.deleteInviters()";
		Log.APICalled(api, "Parameters\nfbPlayerIDs : " + fbPlayerIDs + "\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.Facebook);
		if (result == null) {
			FacebookPlatform.get().deleteInviters(fbPlayerIDs);
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		ChannelCalls.answer(activity, api, result.toString(), new Runnable() {
			public void run() {
				listener.onDelete(t_result);
			}
		});
	}

	/**
	 * 사진을 포스팅한다.
	 * 
	 * @param message
	 *            메시지
	 * @param image
	 *            이미지
	 * @param listener
	 *            콜백 리스너
	 */
	public static void postPhoto(final String message, final Bitmap image, final Facebook.PostPhotoListener listener) {
		final String api = "void Facebook.postPhoto()";
		Log.APICalled(api, "Parameters\nmessage : " + message + "\nimage : " + image + "\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.Facebook);
		if (result == null) {
			FacebookPlatform.get().postPhoto(message, image);
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		ChannelCalls.answer(activity, api, result.toString(), new Runnable() {
			public void run() {
				listener.onPost(t_result);
			}
		});
	}

	/**
	 * 담벼락에 포스팅한다.
	 * 
	 * @param listener
	 *            콜백 리스너
	 */
	public static void postStatusUpdate(String contents, String attachmentURL, String imageURL, String caption, String link, String description, Facebook.PostStatusUpdateListener listener) {
		Log.APICalled("void Facebook.postStatusUpdate()", "Parameters\ncontents : " + contents + "\nattachmentURL : " + attachmentURL + "\nimageURL : " + imageURL + "\ncaption : " + caption + "\nlink : " + link + "\ndescription : " + description + "\nlistener : " + listener);
		postStatusUpdate(post(contents, attachmentURL, imageURL, "caption", caption, "link", link, "description", description), listener);
	}

	/**
	 * 담벼락에 포스팅한다.
	 * 
	 * @param description
	 *            설명 (키와 값)
	 * @param listener
	 *            콜백 리스너
	 */
	public static void postStatusUpdate(String contents, String attachmentURL, String imageURL, String attachmentName, String caption, Map<String, Object> description, Facebook.PostStatusUpdateListener listener) {
		Log.APICalled("void Facebook.postStatusUpdate()", "Parameters\ncontents : " + contents + "\nattachmentURL : " + attachmentURL + "\nimageURL : " + imageURL + "\nattachmentName : " + attachmentName + "\ncaption : " + caption + "\ndescription : " + description + "\nlistener : " + listener);
		postStatusUpdate(post(contents, attachmentURL, imageURL, "attachmentName", attachmentName, "caption", caption, "description", description == null ? null : new JSONObject(description)), listener);
	}

	private static JSONObject post(String contents, String attachmentURL, String imageURL, Object... fields) {
		JSONObject post = new JSONObject();
		try {
			post.put("message", contents).put("attachmentURL", attachmentURL).put("imageURL", imageURL);
			for (int i = 0; i < fields.length; i += 2) {
				post.put((String) fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return post;
	}

	private static void postStatusUpdate(JSONObject post, final Facebook.PostStatusUpdateListener listener) {
		final Activity activity = SessionImpl.getInstance().getActivity();
		Result result = ChannelCalls.check(activity, Channel.Facebook);
		if (result == null) {
			FacebookPlatform.get().postStatusUpdate(post);
			result = new Result(0, "Success");
		}

		final Result t_result = result;
		ChannelCalls.answer(activity, "void Facebook.postStatusUpdate()", result.toString(), new Runnable() {
			public void run() {
				listener.onPost(t_result);
			}
		});
	}

	/**
	 * Friends or inviters as profiles: the server splits them into those who play the game (with
	 * their player IDs), who come first, and the others.
	 */
	private static void requestProfiles(final String api, boolean inviters, final Facebook.RequestFriendsListener listener) {
		final Activity activity = SessionImpl.getInstance().getActivity();
		ChannelCalls.friends(Channel.Facebook, users(inviters), new ChannelCalls.FriendsListener<Facebook.FacebookProfile>() {
			public void onReceived(final Result result, List<Facebook.FacebookProfile> appFriends, List<Facebook.FacebookProfile> friends) {
				final List<Facebook.FacebookProfile> profiles = result.isSuccess() ? new ArrayList<Facebook.FacebookProfile>(appFriends) : null;
				if (profiles != null) {
					profiles.addAll(friends);
				}
				ChannelCalls.answer(activity, api, result + "\nprofiles : " + profiles, new Runnable() {
					public void run() {
						listener.onReceived(result, profiles);
					}
				});
			}
		});
	}

	/**
	 * The Facebook users as profiles; the friends are those who invited the player when inviters
	 * is set.
	 */
	private static ChannelCalls.Friends<Facebook.FacebookProfile> users(final boolean inviters) {
		return new ChannelCalls.Friends<Facebook.FacebookProfile>() {
			@Override
			protected JSONObject me() {
				return FacebookPlatform.get().me();
			}

			@Override
			protected List<JSONObject> friends() {
				return inviters ? FacebookPlatform.get().inviters() : FacebookPlatform.get().friends();
			}

			@Override
			protected Facebook.FacebookProfile profile(JSONObject user) {
				return new Facebook.FacebookProfile(user);
			}
		};
	}

	/**
	 * Callback for Facebook.deleteInviters.
	 */
	public interface DeleteInvitersListener {
		public abstract void onDelete(Result result);
	}

	/**
	 * Facebook 프로필 클래스. The player ID is that of the account linked to the Facebook ID.
	 */
	public static class FacebookProfile extends ChannelProfile {
		private String name;

		/**
		 * @param user
		 *            the Facebook user (id, name)
		 */
		public FacebookProfile(JSONObject user) {
			channelID = user.optString("id", null);
			name = user.optString("name", null);
		}

		public String getFacebookID() {
			return channelID;
		}

		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return "FacebookProfile{playerID=" + playerID + ",facebookID=" + channelID + ",name=" + name + "}";
		}
	}

	/**
	 * Callback for Facebook.inviteFriends: the Facebook IDs of the friends invited.
	 */
	public interface InviteFriendsListener {
		public abstract void onInvite(Result result, List<String> invitedFacebookIDs);
	}

	/**
	 * Callback for Facebook.postPhoto.
	 */
	public interface PostPhotoListener {
		public abstract void onPost(Result result);
	}

	/**
	 * Callback for Facebook.postStatusUpdate (both forms).
	 */
	public interface PostStatusUpdateListener {
		public abstract void onPost(Result result);
	}

	/**
	 * Callback for Facebook.requestFriends: the friends, those who play the game first (with their
	 * player IDs).
	 */
	public interface RequestFriendsListener {
		public abstract void onReceived(Result result, List<Facebook.FacebookProfile> friends);
	}

	/**
	 * Callback for Facebook.requestInviters: the users whose invitations the player has received,
	 * those who play the game first (with their player IDs).
	 */
	public interface RequestInvitersListener {
		public abstract void onReceived(Result result, List<Facebook.FacebookProfile> inviters);
	}

	/**
	 * Callback for Facebook.requestMyProfile.
	 */
	public interface RequestMyProfileListener extends ChannelCalls.ProfileListener<Facebook.FacebookProfile> {
		public abstract void onReceived(Result result, Facebook.FacebookProfile profile);
	}
}
