package net.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.ChannelCalls;
import net.zalvovan.impl.ChannelProfile;
import net.zalvovan.impl.KakaoImpl;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONObject;

/**
 * Kakao API를 사용하기 위한 클래스.
 *
 */
public abstract class Kakao {
	private final static String TAG = "Kakao";

	/**
	 * 로그인한 본인 정보를 요청한다.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(final Kakao.RequestMyProfileListener listener) {
		Log.APICalled("void Kakao.requestMyProfile()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		// All Kakao calls but getExecuteUrl and getKakao need the session Activity. When it is
		// null, the listener gets an error result at once and no request is made.
		final Activity activity = SessionImpl.getInstance().getActivity();

		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			// The logged profile and the one passed to the listener are separate empty instances,
			// never null.
			final Kakao.KakaoProfile profile = new Kakao.KakaoProfile();
			Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
			Log.APICallback("void Kakao.requestMyProfile()", result + "\nprofile : " + profile);
			// The failure result is delivered synchronously on the caller's thread, while success
			// results are posted to the UI thread.
			if (listener != null) {
				listener.onReceived(result, new Kakao.KakaoProfile());
			}
		} else {
			Context context = activity.getApplicationContext();

			// This wrapper logs every result, then hands it to the caller's listener on the
			// Activity's UI thread. A null listener means the result is only logged.
			Kakao.RequestMyProfileListener temp = new Kakao.RequestMyProfileListener() {
				public void onReceived(Result result, Kakao.KakaoProfile profile) {
					Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
					Log.APICallback("void Kakao.requestMyProfile()", result + "\nprofile : " + profile);
					if (listener != null) {
						final Result t_result = result;
						final Kakao.KakaoProfile t_profile = profile;
						final Kakao.RequestMyProfileListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								t_listener.onReceived(t_result, t_profile);
							}
						});
					}
				}
			};

			KakaoImpl.getInstance().requestMyProfile(context, temp);
		}
	}

	/**
	 * Kakao 친구 리스트를 요청한다.
	 * 
	 * @param listener
	 *            Kakao 친구 리스트를 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final Kakao.RequestFriendsListener listener) {
		Log.APICalled("void Kakao.requestFriends()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();

		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			Result result = new Result(196610, "Activity is null");
			// On failure both friend lists are empty rather than null.
			ArrayList<Kakao.KakaoProfile> appBuddyList = new ArrayList<Kakao.KakaoProfile>();
			ArrayList<Kakao.KakaoProfile> buddyList = new ArrayList<Kakao.KakaoProfile>();

			Log.d(TAG, "requestFriends_callback " + result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			Log.APICallback("void Kakao.requestFriends()", result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			if (listener != null) {
				listener.onReceived(result, appBuddyList, buddyList);
			}
		} else {
			Context context = activity.getApplicationContext();

			// UiThreadRequestFriendsListener repeats the same logging and UI thread delivery as the
			// inline wrappers. It holds this Activity, which is non-null here.
			Kakao.RequestFriendsListener temp = new UiThreadRequestFriendsListener(listener, activity);

			KakaoImpl.getInstance().requestFriends(context, temp);
		}
	}

	/**
	 * Kakao Template API를 사용하여 메시지를 전송한다.
	 * 
	 * @param receiver
	 *            메시지를 전달할 대상
	 * @param templateID
	 *            Template API로 사용할 템플릿 아이디
	 * @param executeUrl
	 *            사용자가 보낸 카카오톡 메시지를 클릭한 경우 실행할 URL
	 * @param templateArgs
	 *            템플릿 내의 템플릿 아규먼트를 설정할 Map 객체. 대응하는 값을 설정.
	 * @param listener
	 *            메시지 전송에 대한 콜백 리스너
	 */
	public static void sendMessage(final Kakao.KakaoProfile receiver, final String templateID, final String executeUrl, final Map<String, String> templateArgs, final Kakao.SendMessageListener listener) {
		Log.APICalled("void Kakao.sendMessage()", "Parameters\nreceiver : " + receiver + "\ntemplateID : " + templateID + "\nexecuteUrl : " + executeUrl + "\ntags : " + templateArgs + "\nlistener: " + listener);
		Log.d(TAG, "Parameters\nreceiver : " + receiver + "\ntemplateID : " + templateID + "\nexecuteUrl : " + executeUrl + "\ntags : " + templateArgs + "\nlistener: " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			Log.d(TAG, "sendMessage_callback " + result.toString());
			Log.APICallback("void Kakao.sendMessage()", result.toString());
			// The failure result reaches the listener synchronously, without runOnUiThread.
			if (listener != null) {
				listener.onSend(result);
			}
		} else {
			Context context = activity.getApplicationContext();

			Kakao.SendMessageListener temp = new Kakao.SendMessageListener() {
				public void onSend(final Result result) {
					Log.d(TAG, "sendMessage_callback " + result.toString());
					Log.APICallback("void Kakao.sendMessage()", result.toString());
					if (listener != null) {
						final Result t_result = result;
						final Kakao.SendMessageListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								t_listener.onSend(t_result);
							}
						});
					}
				}
			};

			// This overload passes null as the image to the shared implementation call. Both
			// overloads otherwise send identical arguments.
			KakaoImpl.getInstance().sendMessage(context, receiver, templateID, null, executeUrl, templateArgs, temp);
		}
	}
	
	/**
	 * Kakao Template API를 사용하여 메시지를 전송한다.
	 * 
	 * @param receiver
	 *            메시지를 전달할 대상
	 * @param templateID
	 *            Template API로 사용할 템플릿 아이디
	 * @param image
	 *            이미지
	 * @param executeUrl
	 *            사용자가 보낸 카카오톡 메시지를 클릭한 경우 실행할 URL
	 * @param templateArgs
	 *            템플릿 내의 템플릿 아규먼트를 설정할 Map 객체. 대응하는 값을 설정.
	 * @param listener
	 *            메시지 전송에 대한 콜백 리스너
	 */
	public static void sendMessage(final Kakao.KakaoProfile receiver, final String templateID, final Bitmap image, final String executeUrl, final Map<String, String> templateArgs, final Kakao.SendMessageListener listener) {
		Log.APICalled("void Kakao.sendMessage()", "Parameters\nreceiver : " + receiver + "\ntemplateID : " + templateID + "\nimage : " + image + "\nexecuteUrl : " + executeUrl + "\ntags : " + templateArgs + "\nlistener: " + listener);
		Log.d(TAG, "Parameters\nreceiver : " + receiver + "\ntemplateID : " + templateID + "\nimage : " + image + "\nexecuteUrl : " + executeUrl + "\ntags : " + templateArgs + "\nlistener: " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			Log.d(TAG, "sendMessage_callback " + result.toString());
			Log.APICallback("void Kakao.sendMessage()", result.toString());
			if (listener != null) {
				listener.onSend(result);
			}
		} else {
			Context context = activity.getApplicationContext();

			Kakao.SendMessageListener temp = new Kakao.SendMessageListener() {
				public void onSend(final Result result) {
					Log.d(TAG, "sendMessage_callback " + result.toString());
					Log.APICallback("void Kakao.sendMessage()", result.toString());
					if (listener != null) {
						final Result t_result = result;
						final Kakao.SendMessageListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								t_listener.onSend(t_result);
							}
						});
					}
				}
			};

			// The image is passed as given. This method does not check it for null.
			KakaoImpl.getInstance().sendMessage(context, receiver, templateID, image, executeUrl, templateArgs, temp);
		}
	}

	/**
	 * Link API를 사용하여 KakaoStory에 포스팅한다.
	 * 
	 * @param bitmap
	 *            이미지
	 * @param message
	 *            메시지
	 * @param executeUrl
	 *            KakaoStory 에 표시할 이미지를 클릭한 경우 실행할 URL
	 * @param listener
	 *            KakaoStory post에 대한 콜백 리스너
	 */
	public static void postStory(final Bitmap bitmap, final String message, final String executeUrl, final Kakao.PostStoryListener listener) {
		Log.APICalled("void Kakao.postStory()", "Parameters\nimage : " + bitmap + "\nmessage : " + message + "\nexecuteUrl: " + executeUrl + "\nlistener: " + listener);
		Log.d(TAG, "Parameters\nimage : " + bitmap + "\nmessage : " + message + "\nexecuteUrl: " + executeUrl + "\nlistener: " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			Log.d(TAG, "postStory_callback " + result.toString());
			Log.APICallback("void Kakao.postStory()", result.toString());
			if (listener != null) {
				listener.onPost(result);
			}
		} else {
			// No application context is taken here, because postStory is given the Activity
			// itself.
			Kakao.PostStoryListener temp = new Kakao.PostStoryListener() {
				public void onPost(final Result result) {
					Log.d(TAG, "postStory_callback " + result.toString());
					Log.APICallback("void Kakao.postStory()", result.toString());
					if (listener != null) {
						final Result t_result = result;
						final Kakao.PostStoryListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								t_listener.onPost(t_result);
							}
						});
					}
				}
			};

			// Unlike the other calls, the Activity itself is handed to the implementation rather
			// than its application context.
			KakaoImpl.getInstance().postStory(activity, bitmap, message, executeUrl, temp);
		}
	}

	/**
	 * Kakao에서 설정한 executeUrl을 반환한다.
	 * 
	 * @return Kakao에서 설정한 executeUrl
	 */
	public static String getExecuteUrl() {
		// No Activity check is made. The value is logged and returned unchanged.
		Log.APICalled("String Kakao.getExecuteUrl()", null);

		String executeUrl = KakaoImpl.getInstance().getExecuteUrl();

		Log.d(TAG, "executeUrl : " + executeUrl);
		Log.APIReturn("String Kakao.getExecuteUrl()", "executeUrl : " + executeUrl);

		return executeUrl;
	}

	/**
	 * 현재 로그인한 유저의 접근 권한을 회수한다.
	 * 
	 * @param listener
	 *            콜백 리스너
	 */
	public static void unregister(final Kakao.UnregisterListener listener) {
		Log.APICalled("void Kakao.unregister()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		// A missing Activity is reported through onUnregister with the error result, and no
		// request is made.
		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			Log.d(TAG, "unregister_callback " + result.toString());
			Log.APICallback("void Kakao.unregister()", result.toString());
			if (listener != null) {
				listener.onUnregister(result);
			}
		} else {
			Context context = activity.getApplicationContext();

			Kakao.UnregisterListener temp = new Kakao.UnregisterListener() {
				public void onUnregister(final Result result) {
					Log.d(TAG, "unregister_callback " + result.toString());
					Log.APICallback("void Kakao.unregister()", result.toString());
					if (listener != null) {
						final Result t_result = result;
						final Kakao.UnregisterListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								t_listener.onUnregister(t_result);
							}
						});
					}
				}
			};

			// The listener fires only once the implementation calls the wrapper. A null listener
			// still lets the request run.
			KakaoImpl.getInstance().unregister(context, temp);
		}
	}

	/**
	 * Kakao SDK 의 com.kakao.api.Kakao 객체를 반환한다.
	 * 
	 * @see com.kakao.api.Kakao
	 * 
	 * @return com.kakao.api.Kakao 객체
	 */
	public static com.kakao.api.Kakao getKakao() {
		// Unlike the other methods, this call writes no API log.
		return KakaoImpl.getKakao();
	}

	/**
	 * Kakao invitation data. Only named by the invitation listeners.
	 */
	public static class InvitationEvent {
	}

	/**
	 * Kakao invitation data. Only named by the invitation listeners.
	 */
	public static class InvitationSender {
	}

	/**
	 * Kakao invitation data. Only named by the invitation listeners.
	 */
	public static class Invitee {
	}

	/**
	 * Kakao 프로필 클래스. The player ID is that of the account linked to the Kakao ID. A message
	 * receiver needs only the Kakao ID.
	 */
	public static class KakaoProfile extends ChannelProfile {
		private String nickname;
		private String profileImageURL;
		private String hashedUserKey;
		private boolean messageBlocked;
		private boolean supportedDevice;

		public KakaoProfile() {
		}

		/**
		 * @param user
		 *            the Kakao user (id, nickname, profileImageURL, hashedUserKey, messageBlocked,
		 *            supportedDevice)
		 */
		public KakaoProfile(JSONObject user) {
			channelID = user.optString("id", null);
			nickname = user.optString("nickname", null);
			profileImageURL = user.optString("profileImageURL", null);
			hashedUserKey = user.optString("hashedUserKey", null);
			messageBlocked = user.optBoolean("messageBlocked");
			supportedDevice = user.optBoolean("supportedDevice");
		}

		public void setKakaoID(String kakaoID) {
			channelID = kakaoID;
		}

		public String getKakaoID() {
			return channelID;
		}

		public String getNickname() {
			return nickname;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public String getHashedUserKey() {
			return hashedUserKey;
		}

		public boolean getMessageBlocked() {
			return messageBlocked;
		}

		public boolean getSupportedDevice() {
			return supportedDevice;
		}

		@Override
		public String toString() {
			return "KakaoProfile{playerID=" + playerID + ",kakaoID=" + channelID + ",nickname=" + nickname + ",profileImageURL=" + profileImageURL
					+ ",hashedUserKey=" + hashedUserKey + ",messageBlocked=" + messageBlocked + ",supportedDevice=" + supportedDevice + "}";
		}
	}

	/**
	 * Callback for Kakao.postStory.
	 */
	public interface PostStoryListener {
		public abstract void onPost(Result result);
	}

	/**
	 * Callback for accepted invitees. It also counts as a Kakao.ResponseListener.
	 */
	public interface RequestAcceptedInviteesListener extends Kakao.ResponseListener {

		/**
		 * 카카오톡 초대 API 응답 후의 결과를 전달.
		 * 
		 * @param result
		 *            결과
		 * @param acceptedInvitees
		 *            초대를 수락한 invitee 리스트.
		 */
		public abstract void onReceived(Result result, List<Kakao.Invitee> acceptedInvitees);
	}

	/**
	 * Callback for Kakao.requestFriends. Without an Activity both lists arrive empty, not null.
	 */
	public interface RequestFriendsListener {

		/**
		 * Kakao API를 호출하여 받은 결과를 전달.
		 * 
		 * @param result
		 *            결과
		 * @param appBuddies
		 *            앱을 사용중인 친구 리스트
		 * @param buddies
		 *            Kakao 친구 리스트
		 */
		public abstract void onReceived(Result result, List<Kakao.KakaoProfile> appBuddies, List<Kakao.KakaoProfile> buddies);
	}

	/**
	 * Callback carrying one invitation sender together with its list of invitation events.
	 */
	public interface RequestInvitationEventListListener extends Kakao.ResponseListener {

		/**
		 * 카카오톡 초대 이벤트 리스트 요청 API 응답 후의 결과를 전달.
		 * 
		 * @param result
		 *            결과
		 * @param invitationSender
		 *            Kakao.InvitationSender 객체.
		 * @param invitationEvents
		 *            Kakao.InvitationEvent 객체를 담고 있는{@link List} 객체.
		 */
		public abstract void onReceived(Result result, Kakao.InvitationSender invitationSender, List<Kakao.InvitationEvent> invitationEvents);
	}

	/**
	 * Callback for Kakao.requestMyProfile.
	 */
	public interface RequestMyProfileListener extends ChannelCalls.ProfileListener<Kakao.KakaoProfile> {

		/**
		 * @param result
		 *            결과
		 * @param profile
		 *            본인 정보
		 */
		public abstract void onReceived(Result result, Kakao.KakaoProfile profile);
	}

	/**
	 * Common type of the channel response listeners (invitations, Google+ sign-out).
	 */
	public interface ResponseListener {
	}

	/**
	 * Callback for Kakao.sendMessage (both forms).
	 */
	public interface SendMessageListener {
		public abstract void onSend(Result result);
	}

	/**
	 * Callback for Kakao.unregister.
	 */
	public interface UnregisterListener {
		public abstract void onUnregister(Result result);
	}

	/**
	 * requestFriends listener that logs every result and forwards it to the caller's listener on the
	 * given Activity's UI thread.
	 */
	static class UiThreadRequestFriendsListener implements Kakao.RequestFriendsListener {
		private final Kakao.RequestFriendsListener listener;
		private final Activity activity;

		UiThreadRequestFriendsListener(Kakao.RequestFriendsListener listener, Activity activity) {
			this.listener = listener;
			this.activity = activity;
		}

		@Override
		public void onReceived(final Result result, final List<Kakao.KakaoProfile> appBuddyList, final List<Kakao.KakaoProfile> buddyList) {
			Log.d("Kakao", "requestFriends_callback " + result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			Log.APICallback("void Kakao.requestFriends()", result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			// With a null listener the result is only logged. The activity must be non-null whenever a
			// listener is present.
			if (listener != null) {
				activity.runOnUiThread(new Runnable() {
					private final Result t_result = result;
					private final List<Kakao.KakaoProfile> t_appBuddyList = appBuddyList;
					private final List<Kakao.KakaoProfile> t_buddyList = buddyList;

					@Override
					public void run() {
						listener.onReceived(t_result, t_appBuddyList, t_buddyList);
					}
				});
			}
		}
	}
}
