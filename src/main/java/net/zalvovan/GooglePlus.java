/*
 * Static entry points for Google+ requests, all working through the implementation singleton. Each
 * request reads the Activity from the session singleton. If there is none, it builds an error
 * Result and empty data and passes them to the caller's listener at once, on the calling thread.
 * Otherwise it hands the application Context and a wrapping listener to the implementation; the
 * wrapper logs the reply and passes it on to the caller through the Activity's runOnUiThread.
 * GooglePlusProfile holds one person's fields and is built either empty or from a Play Services
 * Person.
 */
package net.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.impl.GooglePlusImpl;
import net.zalvovan.impl.SessionImpl;

/**
 * Google Plus API를 사용하기 위한 클래스.
 *
 */
public abstract class GooglePlus {
	private final static String TAG = "GooglePlus";

	/**
	 * 로그인한 본인 정보를 요청한다.
	 * 
	 * @param listener
	 *            본인 정보 요청에 대한 콜백 리스너
	 */
	public static void requestMyProfile(final GooglePlus.RequestMyProfileListener listener) {
		Log.APICalled("void GooglePlus.requestMyProfile()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		// Null when no Activity has been stored in the session, which the error log below reports
		// as Session.createSession not having been called.
		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외 처리됨 (Activity 없음 오류 코드)
			final Result result = new Result(196610, "Activity is null");
			// An empty profile is safe to log because gender defaults to OTHER, so toString never
			// dereferences null.
			final GooglePlus.GooglePlusProfile profile = new GooglePlus.GooglePlusProfile();
			Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
			Log.APICallback("void GooglePlus.requestMyProfile()", result + "\nprofile : " + profile);
			if (listener != null) {
				// This branch calls the listener synchronously, before requestMyProfile returns,
				// unlike the success path.
				listener.onReceived(result, new GooglePlus.GooglePlusProfile());
			}
		} else {
			// The implementation receives only the application Context, while the Activity itself
			// is kept for posting the callback.
			Context context = activity.getApplicationContext();

			// The wrapper always logs the reply, even when the caller passed a null listener.
			GooglePlusImpl.getInstance().requestMyProfile(context, new GooglePlus.RequestMyProfileListener() {
				@Override
				public void onReceived(Result result, GooglePlus.GooglePlusProfile profile) {
					Log.d(TAG, "requestMyProfile_callback " + result + "\nprofile : " + profile);
					Log.APICallback("void GooglePlus.requestMyProfile()", result + "\nprofile : " + profile);
					if (listener != null) {
						// The copies are final so the anonymous Runnable may capture them; the
						// parameters themselves are not declared final.
						final Result t_result = result;
						final GooglePlus.GooglePlusProfile t_profile = profile;
						final GooglePlus.RequestMyProfileListener t_listener = listener;
						// runOnUiThread runs the Runnable at once if already on the UI thread and
						// otherwise posts it, so callers can update views inside onReceived.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								t_listener.onReceived(t_result, t_profile);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Google+ 친구 리스트를 요청한다.
	 * 
	 * @param listener
	 *            Google+ 친구 리스트 요청에 대한 콜백 리스너
	 */
	public static void requestFriends(final GooglePlus.RequestFriendsListener listener) {
		Log.APICalled("void GooglePlus.requestFriends()", "Parameters\nlistener : " + listener);
		Log.d(TAG, "Parameters\nlistener : " + listener);

		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			// 예외처리됨 (Activity 없음 오류 코드)
			Result result = new Result(196610, "Activity is null");
			// Two separate empty lists give the listener non-null collections on failure, so it
			// can iterate them without a null check.
			ArrayList<GooglePlus.GooglePlusProfile> appBuddyList = new ArrayList<GooglePlus.GooglePlusProfile>();
			ArrayList<GooglePlus.GooglePlusProfile> buddyList = new ArrayList<GooglePlus.GooglePlusProfile>();

			Log.d(TAG, "requestFriends_callback " + result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			Log.APICallback("void GooglePlus.requestFriends()", result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
			if (listener != null) {
				// Delivered synchronously on the calling thread, like the error path in
				// requestMyProfile.
				listener.onReceived(result, appBuddyList, buddyList);
			}
		} else {
			Context context = activity.getApplicationContext();

			// Same wrapping as requestMyProfile: log first, then forward on the UI thread only
			// when a listener exists.
			GooglePlusImpl.getInstance().requestFriends(context, new GooglePlus.RequestFriendsListener() {
				@Override
				public void onReceived(Result result, List<GooglePlus.GooglePlusProfile> appBuddyList, List<GooglePlus.GooglePlusProfile> buddyList) {
					Log.d(TAG, "requestFriends_callback " + result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
					Log.APICallback("void GooglePlus.requestFriends()", result + "\nappBuddyList : " + appBuddyList + "\nbuddyList : " + buddyList);
					if (listener != null) {
						final Result t_result = result;
						final List<GooglePlus.GooglePlusProfile> t_appBuddyList = appBuddyList;
						final List<GooglePlus.GooglePlusProfile> t_buddyList = buddyList;
						final GooglePlus.RequestFriendsListener t_listener = listener;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								t_listener.onReceived(t_result, t_appBuddyList, t_buddyList);
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Google+ 연결의 connectionHint Bundle을 반환한다.
	 * 
	 * @return connectionHint Bundle
	 */
	public static Bundle getConnectionHint() {
		Log.APICalled("Bundle GooglePlus.getConnectionHint()", null);

		// Returned unchanged after logging; this method adds no check of its own.
		Bundle connectionHint = GooglePlusImpl.getInstance().getConnectionHint();

		Log.d(TAG, "connectionHint : " + connectionHint);
		Log.APIReturn("Bundle GooglePlus.getConnectionHint()", "connectionHint : " + connectionHint);

		return connectionHint;
	}

	/**
	 * Google Play Services에서 제공하는 API GoogleApiClient를 반환한다.
	 * 
	 * @return Google Play Services에서 제공하는 API GoogleApiClient
	 */
	public static GoogleApiClient getGoogleAPIClient() {
		Log.APICalled("GoogleApiClient GooglePlus.getGoogleAPIClient()", null);

		GoogleApiClient googleApiClient = GooglePlusImpl.getInstance().getGooglePlusClient();
		// The null check guards the isConnected call, which is logged only at verbose level.
		if (googleApiClient != null) {
			Log.v(TAG, "googleApiClient.isConnected() : " + googleApiClient.isConnected());
		}

		// The client is logged and returned even when it is null.
		Log.d(TAG, "googleApiClient : " + googleApiClient);
		Log.APIReturn("GoogleApiClient GooglePlus.getGoogleAPIClient()", "googleApiClient : " + googleApiClient);

		return googleApiClient;
	}

	/**
	 * Google+ 프로필 클래스.
	 */
	public static class GooglePlusProfile {
		/**
		 * None of the constructors sets this; it is filled only through setPlayerID.
		 */
		private String playerID;
		private String googlePlusID;
		private String nickname;
		private String profileImageURL;
		/**
		 * gender has no setter and every constructor path assigns a constant, so it is never null.
		 */
		private Profile.Gender gender = Profile.Gender.OTHER;

		public GooglePlusProfile() {
		}

		/**
		 * Reads the image URL through person.getImage(), so a Person without an image object would
		 * throw NullPointerException here.
		 */
		public GooglePlusProfile(Person person) {
			googlePlusID = person.getId();
			nickname = person.getDisplayName();
			profileImageURL = person.getImage().getUrl();
			int gender = person.getGender();
			// The Person's int gender is matched against the values of Profile.Gender; any value
			// equal to neither MALE nor FEMALE becomes OTHER.
			if (Profile.Gender.MALE.getValue() == gender) {
				this.gender = Profile.Gender.MALE;
			} else if (Profile.Gender.FEMALE.getValue() == gender) {
				this.gender = Profile.Gender.FEMALE;
			} else {
				this.gender = Profile.Gender.OTHER;
			}
		}

		public void setPlayerID(String playerID) {
			this.playerID = playerID;
		}

		public String getPlayerID() {
			return playerID;
		}

		public void setGooglePlusID(String googlePlusID) {
			this.googlePlusID = googlePlusID;
		}

		public String getGooglePlusID() {
			return googlePlusID;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getNickname() {
			return nickname;
		}

		public void setProfileImageURL(String profileImageURL) {
			this.profileImageURL = profileImageURL;
		}

		public String getProfileImageURL() {
			return profileImageURL;
		}

		public Profile.Gender getGender() {
			return gender;
		}

		@Override
		public String toString() {
			// Unset String fields print as "null": an empty profile gives
			// "GooglePlusProfile{playerID=null,googlePlusID=null,nickname=null,profileImageURL=null,gender="
			// followed by OTHER's name and "}".
			StringBuffer buffer = new StringBuffer();
			buffer.append("GooglePlusProfile{playerID=").append(playerID).append(",");
			buffer.append("googlePlusID=").append(googlePlusID).append(",");
			buffer.append("nickname=").append(nickname).append(",");
			buffer.append("profileImageURL=").append(profileImageURL).append(",");
			buffer.append("gender=").append(gender.getName()).append("}");
			return buffer.toString();
		}
	}

	/**
	 * Google Plus API의 친구 리스트 정보를 요청에 대한 콜백 리스너 클래스.
	 */
	public interface RequestFriendsListener {
		/**
		 * Google Plus API를 호출하여 받은 결과를 전달.
		 * 
		 * @param result
		 *            결과
		 * @param appBuddies
		 *            앱을 사용중인 친구 리스트
		 * @param buddies
		 *            Google Plus 친구 리스트
		 */
		public void onReceived(Result result, List<GooglePlus.GooglePlusProfile> appBuddies, List<GooglePlus.GooglePlusProfile> buddies);
	}

	/**
	 * Google Plus API의 본인 정보를 요청에 대한 콜백 리스너 클래스.
	 */
	public interface RequestMyProfileListener {
		/**
		 * Google Plus API를 호출하여 받은 결과를 전달.
		 * 
		 * @param result
		 *            결과
		 * @param myProfile
		 *            본인 정보
		 */
		public void onReceived(Result result, GooglePlus.GooglePlusProfile myProfile);
	}
}
