/*
 * Handles GooglePlus sign-in, profile and friend lookups, OAuth token fetch and sign-out through
 * Google Play services, behind a singleton created on first use. signIn builds and connects a
 * GoogleApiClient and keeps it in a shared field. Its connection callback reads the current person
 * and hands off to getAccessToken, which fetches a token on the session thread pool and reports
 * through a SignInCallback; onActivityResult also uses that callback. requestMyProfile and
 * requestFriends need that client connected and a GooglePlus channel ID in SessionImpl.
 * requestFriends loads visible people, then requestProfiles asks the auth server which of them are
 * players and splits them into two lists, delivered by responseRequestFriends. signOut disconnects
 * the client on the pool thread.
 */
package net.zalvovan.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableNotifiedException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.GooglePlus;
import net.zalvovan.GooglePlus.GooglePlusProfile;
import net.zalvovan.GooglePlus.RequestFriendsListener;
import net.zalvovan.GooglePlus.RequestMyProfileListener;
import net.zalvovan.Kakao;
import net.zalvovan.Kakao.ResponseListener;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal class for GooglePlus
 */
public class GooglePlusImpl {
    /**
     * Log tag for every message here; it holds the fully qualified class name.
     */
    static final String TAG = GooglePlusImpl.class.getName();
    /**
     * Request code passed to startResolutionForResult in onConnectionFailed; the resolution result
     * reaches onActivityResult only if the host Activity forwards it there.
     */
    private final int REQUEST_CODE_RESOLVE_ERR = 20140709;

    /**
     * Shared client, null until a signIn gets past its checks and replaced on each such call.
     * requestMyProfile, requestFriends, getAccessToken, signOut and onActivityResult all read it.
     */
    GoogleApiClient googleAPIClient;
    /**
     * Bundle from the latest onConnected. Neither signIn nor signOut resets it, so it can still
     * hold an earlier connection's hint until the next onConnected.
     */
    Bundle connectionHint;
    /**
     * An empty string means no token. getAccessToken and clearToken write it from pool threads,
     * and getAccessToken resets it before each fetch.
     */
    String accessToken = "";

    /**
     * Public, so instances other than the one from getInstance can exist; each has its own client,
     * hint, token and callback state.
     */
    public GooglePlusImpl() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class once, on the first getInstance call, so
     * concurrent first callers get the same instance without explicit locking.
     */
    private static class GooglePlusImplHolder {
        static final GooglePlusImpl instance = new GooglePlusImpl();

        private GooglePlusImplHolder() {
        }
    }

    /**
     * {@link GoogleApiClient} Getter
     *
     * @return {@link GoogleApiClient} if login success before, otherwise {@code null}
     *
     * @see #getConnectionHint()
     * @see com.google.android.gms.games.Games
     *
     */
    public GoogleApiClient getGooglePlusClient() {
        // After signOut this still returns the same client, now disconnected, because signOut
        // disconnects without clearing the field.
        return googleAPIClient;
    }

    /**
     * Get {@link Bundle} while {@code GooglePlus} is logined.
     * It is saved on {@link com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(Bundle connectionHint)}
     *
     * @return bundle if login success before, otherwise {@code null}
     *
     * @see #getGooglePlusClient()
     * @see com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks#onConnected(Bundle connectionHint)
     *
     */
    public Bundle getConnectionHint() {
        // May be null if onConnected passed a null bundle or never ran.
        return connectionHint;
    }

    /**
     * get GooglePlus profile as {@link net.zalvovan.GooglePlus.GooglePlusProfile}
     *
     * @param context
     * @param listener
     *
     * @see com.google.android.gms.common.GooglePlayServicesUtil#isGooglePlayServicesAvailable(Context context)
     * @see com.google.android.gms.plus.People#getCurrentPerson(GoogleApiClient googleApiClient)
     */
    public void requestMyProfile(Context context, final GooglePlus.RequestMyProfileListener listener) {
        Log.v(TAG, "requestMyProfile");

        Result result;
        // Uses the given context for the availability check. Any code other than SUCCESS shows the
        // system error notification and ends the request before any session or client check.
        int googlePlayServiceResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (ConnectionResult.SUCCESS != googlePlayServiceResult) {
            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceResult);
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceResult, context);

            // The message lists four ConnectionResult constant names with their numeric values,
            // then the actual code, so a caller can match the reported number against them.
            StringBuffer buf = new StringBuffer();
            buf.append("SERVICE_MISSING").append(" ").append(ConnectionResult.SERVICE_MISSING).append("\n");
            buf.append("SERVICE_VERSION_UPDATE_REQUIRED").append(" ").append(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED).append("\n");
            buf.append("SERVICE_DISABLED").append(" ").append(ConnectionResult.SERVICE_DISABLED).append("\n");
            buf.append("SERVICE_INVALID").append(" ").append(ConnectionResult.SERVICE_INVALID).append("\n");
            buf.append("GooglePlayServices").append(" is not available : ").append(googlePlayServiceResult);

            // The error code in this Result is the raw Play services code, and the profile is
            // null. The listener is called directly on the caller's thread.
            listener.onReceived(new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceResult, buf.toString()), null);
            return;
        }

        // A null or empty channel ID in the session means GooglePlus is not logged in. It is
        // checked before the client, so this case reports 196609 rather than 65538.
        final String googleID = SessionImpl.getInstance().getChannelID(Channel.GooglePlus);
        if (null == googleID || 0 == googleID.length()) {
            Log.d(TAG, "googlePlus is not logined");
            listener.onReceived(new Result(196609, "googlePlus is not logined"), null);
            return;
        }

        if (null == googleAPIClient) {
            Log.e(TAG, "googleAPIClient is null");
            result = new Result(65538, "googleAPIClient is null");
            listener.onReceived(result, null);
            return;
        }

        // Check connection
        boolean isConnect = googleAPIClient.isConnected();
        Log.v(TAG, "requestMyProfile. googleAPIClient isConnected :  " + isConnect);
        if (!isConnect) {
            Log.e(TAG, "googleAPIClient is not connected");
            result = new Result(65538, "googleAPIClient is not connected");
            listener.onReceived(result, null);
            return;
        }

        // Synchronous read of the signed-in person from the connected client; no result callback
        // is involved.
        Person person = Plus.PeopleApi.getCurrentPerson(googleAPIClient);
        Log.v(TAG, "person : " + person);

        result = new Result(0, "Success");
        GooglePlus.GooglePlusProfile profile = new GooglePlus.GooglePlusProfile(person);
        // Attaches the session's player ID so the caller can tie the GooglePlus profile to the
        // game account.
        profile.setPlayerID(SessionImpl.getInstance().getPlayerID());
        // Success is delivered on the caller's thread. requestFriends, by contrast, sends most
        // answers through responseRequestFriends.
        listener.onReceived(result, profile);
    }

    /**
     * get GooglePlus friends as {@link net.zalvovan.GooglePlus.GooglePlusProfile}
     * First, call Plus.PeopleApi.loadVisible asynchronously
     * If over 1 buddy, call {@link #requestProfiles} asynchronously in ResultCallback#onResult(People.LoadPeopleResult result)
     * Then, request the players of those buddies in {@link SessionNetwork#profiles} asynchronously
     * 			1. if a playerId is found, it is "appbuddy". or not, it is "buddy"
     * 			2. send usage-log. see {@link ZalvovanLog#getBuddyList}
     *
     * @param context
     * @param listener
     *
     * @see com.google.android.gms.common.GooglePlayServicesUtil#isGooglePlayServicesAvailable(Context context)
     * @see com.google.android.gms.plus.People#loadVisible(GoogleApiClient apiClient, int orderBy, String pageToken)
     * @see com.google.android.gms.plus.People.LoadPeopleResult#getPersonBuffer()
     * @see com.google.android.gms.common.data.AbstractDataBuffer#getCount()
     * @see com.google.android.gms.common.data.AbstractDataBuffer#get(int position)
     * @see SessionNetwork#profiles
     * @see ZalvovanLog#getBuddyList
     */
    public void requestFriends(Context context, final GooglePlus.RequestFriendsListener listener) {
        Log.v(TAG, "requestFriends");

        // Same availability gate as requestMyProfile. This early failure also calls the listener
        // directly, while the later failures below go through responseRequestFriends.
        int googlePlayServiceResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (googlePlayServiceResult != ConnectionResult.SUCCESS) {

            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceResult);
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceResult, context);

            StringBuffer buf = new StringBuffer();
            buf.append("SERVICE_MISSING").append(" ").append(ConnectionResult.SERVICE_MISSING).append("\n");
            buf.append("SERVICE_VERSION_UPDATE_REQUIRED").append(" ").append(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED).append("\n");
            buf.append("SERVICE_DISABLED").append(" ").append(ConnectionResult.SERVICE_DISABLED).append("\n");
            buf.append("SERVICE_INVALID").append(" ").append(ConnectionResult.SERVICE_INVALID).append("\n");
            buf.append("GooglePlayServices").append(" is not available : ").append(googlePlayServiceResult);

            listener.onReceived(new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceResult, buf.toString()), null, null);
            return;
        }

        final String googleID = SessionImpl.getInstance().getChannelID(Channel.GooglePlus);
        if (null == googleID || 0 == googleID.length()) {
            Log.e(TAG, "googlePlus is not logined");
            responseRequestFriends(listener, new Result(196609, "googlePlus is not logined"), null, null);
            return;
        }

        // The channel ID may be stored from an earlier run while signIn has not connected a client
        // in this one.
        if (null == googleAPIClient || !googleAPIClient.isConnected()) {
            responseRequestFriends(listener, new Result(65538, "googleAPIClient is null or not connected"), null, null);
            return;
        }

        // A null page token asks for the first page of visible people, and no further page is
        // requested here. The load is asynchronous, and the listener is answered from onResult or
        // from requestProfiles.
        Plus.PeopleApi.loadVisible(googleAPIClient, 1, null).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
            @Override
            public void onResult(People.LoadPeopleResult result1) {
                // Status code 0 is the success code; any other status falls through to the error
                // branch below.
                if (result1.getStatus().getStatusCode() == 0) {
                    List<GooglePlus.GooglePlusProfile> buddiesList = new ArrayList<GooglePlus.GooglePlusProfile>();
                    PersonBuffer personBuffer = result1.getPersonBuffer();
                    // The finally closes the buffer even if building a profile throws, which
                    // releases the data the load result holds.
                    try {
                        int count = personBuffer.getCount();
                        for (int i = 0; i < count; i++) {
                            Person person = personBuffer.get(i);
                            buddiesList.add(new GooglePlus.GooglePlusProfile(person));
                            String name = personBuffer.get(i).getDisplayName();
                            Log.v(TAG, i + "th displayName: " + name);
                        }
                    } finally {
                        personBuffer.close();
                    }

                    if (buddiesList.size() != 0) {
                        // Keyed by GooglePlus ID, so two people with the same ID collapse into one
                        // entry and the later one wins. The key set becomes the ID list sent to
                        // the server.
                        Map<String, GooglePlus.GooglePlusProfile> profileNMIDs = new HashMap<String, GooglePlus.GooglePlusProfile>();
                        for (GooglePlus.GooglePlusProfile profile : buddiesList) {
                            profileNMIDs.put(profile.getGooglePlusID(), profile);
                        }
                        // The listener is answered asynchronously from requestProfiles, so this
                        // branch returns without calling it.
                        requestProfiles(profileNMIDs, listener);
                        return;
                    }

                    // With nobody visible, success is reported with two empty lists; buddiesList
                    // is empty at this point.
                    Result result = new Result(0, "Success");
                    List<GooglePlus.GooglePlusProfile> buddyList = new ArrayList<GooglePlus.GooglePlusProfile>();
                    responseRequestFriends(listener, result, buddiesList, buddyList);
                    return;
                }

                String msg = "Error requesting visible circles: " + result1.getStatus();
                Log.e(TAG, msg);

                Result result = new Result(65538, msg);
                // A failed load reports 65538 with the status text and two empty lists. Other
                // failure paths in this class pass null lists instead.
                responseRequestFriends(listener, result, new ArrayList<GooglePlus.GooglePlusProfile>(), new ArrayList<GooglePlus.GooglePlusProfile>());
            }
        });
    }

    /**
     * Runs on the session pool because GoogleAuthUtil.clearToken blocks. The field is reset only
     * if clearToken returns; any of the three caught exceptions leaves the old token in place.
     */
    private void clearToken(final Activity activity) {
        SessionImpl.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleAuthUtil.clearToken(activity, accessToken);
                    accessToken = "";
                } catch (UserRecoverableNotifiedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * get access token while {@code GooglePlus} is logined, on a worker thread,
     * and pass it to the sign in callback.
     *
     * @param activity
     * @param userId
     * @param signInCallback
     *
     * @see com.google.android.gms.auth.GoogleAuthUtil#getTokenWithNotification(Context context, String accountName, String scope, Bundle extras)
     * @see com.google.android.gms.plus.Plus#AccountApi
     * @see #getGooglePlusClient()
     */
    final void getAccessToken(final Activity activity, final String userId, final SignInCallback signInCallback) {
        // Runs on the session pool because fetching a token blocks and must not run on the main
        // thread. signInCallback is therefore called from a pool thread, not the UI thread.
        SessionImpl.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                // A failed fetch must not report a token stored by an earlier sign in.
                accessToken = "";
                try {
                    // Reads the account name from the shared client, which must be connected with
                    // the Plus API added; signIn calls this only from onConnected.
                    String accountName = Plus.AccountApi.getAccountName(googleAPIClient);
                    // The GoogleAuthUtil scope format is "oauth2:" followed by space-separated
                    // scopes; here that is the login scope, a space, then the profile scope.
                    String scope = "oauth2:" + Scopes.PLUS_LOGIN + " " + Scopes.PLUS_ME;
                    // The notification variant posts a system notification for errors the user can
                    // fix, instead of returning a resolution intent, and then throws
                    // UserRecoverableNotifiedException.
                    accessToken = GoogleAuthUtil.getTokenWithNotification(activity, accountName, scope, null);
                    Log.d(TAG, "channelToken received");

                } catch (UserRecoverableNotifiedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GoogleAuthException e) {
                    e.printStackTrace();
                }

                // accessToken stays empty when getTokenWithNotification throws.
                if (TextUtils.isEmpty(accessToken)) {
                    result = new Result(65538, "GooglePlus service error. accessToken is  null");
                    // Any caught exception, or an empty token, ends here with 65538 and null id
                    // and token.
                    signInCallback.onSignIn(result, null, null);
                    return;
                }

                result = new Result(0, "Success");
                // Success passes on the userId from onConnected together with the new token.
                signInCallback.onSignIn(result, userId, accessToken);
            }
        });
    }

    /**
     * Returns true only when the manifest meta-data holds a non-empty games app ID. Any exception
     * gives false, including the NullPointerException when the application has no meta-data
     * bundle, which leaves metaData null.
     */
    private boolean isContainsGoogleGamesAppId(Context applicationContext) {
        Log.v(TAG, "isContainsGoogleGamesAppId. start");

        boolean returnValue = false;
        try {
            ApplicationInfo appInfo = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            String googleGamesAppID = appInfo.metaData.getString("com.google.android.gms.games.APP_ID");

            if (!TextUtils.isEmpty(googleGamesAppID)) {
                Log.v(TAG, "googleGamesAppID : " + googleGamesAppID);
                returnValue = true;
            } else {
                Log.v(TAG, "Not found com.google.android.gms.games.APP_ID");
            }
        } catch (Exception e) {
            Log.e(TAG,
                    "Try to check metaData(com.google.android.gms.games.APP_ID) at AndroidManifest.xml.\n" +
                            "but error : " + e.getMessage());
        }
        Log.v(TAG, "returnValue : " + returnValue + "\n" + "isContainsGoogleGamesAppId. end");
        return returnValue;
    }

    /**
     * receive result of Sign In of {@code GooglePlus}
     *
     */
    public interface SignInCallback {
        /**
         * Callback method receiving sign in result
         *
         * @param result
         * @param userId id of {@code GooglePlus} if logined
         * @param accessToken channel token of {@code GooglePlus} if logined
         */
        public void onSignIn(Result result, String userId, String accessToken);
    }

    /**
     * Callback of the most recent signIn that passed the SDK and Play services checks.
     * onActivityResult reports through it, because the resolution result arrives outside signIn.
     */
    private SignInCallback signInCallback;

    /**
     * You should call this way first, to login {@code GooglePlus}
     *
     * 1. check that the {@code GooglePlus} SDK is included
     * 2. check compatibility of { {@link com.google.android.gms.common.GooglePlayServicesUtil#isGooglePlayServicesAvailable(Context context)} } to support {@code GooglePlus}
     * 3. check permission {@code android.permission.GET_ACCOUNTS}
     * 4. connect to GooglePlayServices, adding the Games API if metadata {@code com.google.android.gms.games.APP_ID} is in AndroidManifest.xml
     * 5. when connected, get the user id and the access token
     *
     * @see #getAccessToken(Activity, String, SignInCallback)
     */
    public void signIn(final Activity activity, final boolean isAutoSignIn, final SignInCallback signInCallback) {
        // The SDK check runs first, so a build without the GooglePlus SDK reports 196611 before
        // any Play services call.
        if (!Utils.checkSDK(Channel.GooglePlus)) {
            Result result = new Result(196611, "GooglePlus SDK is not included.");
            signInCallback.onSignIn(result, null, null);
            return;
        }

        // The check uses the application context, but the error notification is shown with the
        // activity.
        int googlePlayServiceResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (ConnectionResult.SUCCESS != googlePlayServiceResult) {
            Log.e(TAG, "isGooglePlayServicesAvailable : " + googlePlayServiceResult);
            GooglePlayServicesUtil.showErrorNotification(googlePlayServiceResult, activity);

            StringBuffer buf = new StringBuffer();
            buf.append("SERVICE_MISSING").append(" ").append(ConnectionResult.SERVICE_MISSING).append("\n");
            buf.append("SERVICE_VERSION_UPDATE_REQUIRED").append(" ").append(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED).append("\n");
            buf.append("SERVICE_DISABLED").append(" ").append(ConnectionResult.SERVICE_DISABLED).append("\n");
            buf.append("SERVICE_INVALID").append(" ").append(ConnectionResult.SERVICE_INVALID).append("\n");
            buf.append("GooglePlayServices").append(" is not available : ").append(googlePlayServiceResult);

            signInCallback.onSignIn(new Result("GOOGLEPLUS_DOMAIN", googlePlayServiceResult, buf.toString()), null, null);
            return;
        }

        final Context applicationContext = activity.getApplicationContext();
        boolean hasPermission = Utils.checkPermission(activity, Manifest.permission.GET_ACCOUNTS);
        // Stored before the permission check, so a permission failure still replaces the callback
        // that onActivityResult would use.
        this.signInCallback = signInCallback;

        if (!hasPermission) {
            String msg = "Permission denied. " + Manifest.permission.GET_ACCOUNTS;
            Log.e(TAG, msg);
            signInCallback.onSignIn(new Result(196612, msg), null, null);
            return;
        }

        // Drops any earlier client so that only the new one is connected. onConnected checks the
        // field, which now points at the client built below.
        if (googleAPIClient != null) {
            googleAPIClient.disconnect();
            googleAPIClient = null;
        }

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(TAG, "GooglePlus connected");
                        // The hint is stored before any check, so it is kept even when the steps
                        // below report an error.
                        connectionHint = bundle;

                        Log.d(TAG, "set connectionHint : " + connectionHint);

                        // Checks the shared field rather than the client that fired this callback,
                        // so if a later signIn has replaced the client, this reports 65538.
                        if (null == googleAPIClient || !googleAPIClient.isConnected()) {
                            Result result = new Result(65538, "googleAPIClient is null or not connected");
                            signInCallback.onSignIn(result, null, null);
                            return;
                        }

                        Person person = Plus.PeopleApi.getCurrentPerson(googleAPIClient);
                        Log.v(TAG, "person  : " + person);

                        // A null person ends sign-in with 65538; the log points at the console
                        // setting that lets the profile be read.
                        if (null == person) {
                            Log.e(TAG, "check https://console.developers.google.com\n" +
                                    "Google Developers Console - APIS & AUTH - APIS - Google+ Domains API - ON");

                            Result result = new Result(65538, "GooglePlus service error. user info is  null");
                            signInCallback.onSignIn(result, null, null);
                            return;
                        }

                        String userId = person.getId();
                        // Sign-in finishes later, on a pool thread, once the token fetch
                        // completes.
                        getAccessToken(activity, userId, signInCallback);

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d(TAG, "GooglePlus connection is suspended : " + i);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "GooglePlus connection failed. request connect");

                        // A failure with a resolution needs user interaction. Automatic sign-in
                        // reports the error code and shows no UI; interactive sign-in starts the
                        // resolution activity.
                        if (result.hasResolution()) {
                            Log.d(TAG, "result : " + result);

                            if (isAutoSignIn) {
                                String msg = "GooglePlus connection failed. see https://developers.google.com/android/reference/com/google/android/gms/common/ConnectionResult";
                                Result result2 = new Result("GOOGLEPLUS_DOMAIN", result.getErrorCode(), msg);
                                signInCallback.onSignIn(result2, null, null);
                            } else {
                                try {
                                    result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    // If the resolution activity cannot be launched, this retries
                                    // connect, and any new failure comes back to this listener.
                                    googleAPIClient.connect();
                                }
                            }
                        } else {
                            // A failure without a resolution ends sign-in with 65538.
                            Result result2 = new Result(65538, "GooglePlus connection failed.");
                            signInCallback.onSignIn(result2, null, null);
                        }

                    }
                })
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);

        // The Games scope and API are added only when the manifest carries the games app ID.
        boolean isAddAppsScope = isContainsGoogleGamesAppId(applicationContext);
        if (isAddAppsScope) {
            Log.d(TAG, "addScope&Api : Games.SCOPE_PLUS_LOGIN, Games.API");
            builder.addScope(Games.SCOPE_GAMES).addApi(Games.API);
        }

        // connect is asynchronous. signIn returns at once, and the outcome arrives through the
        // callbacks registered above.
        googleAPIClient = builder.build();
        googleAPIClient.connect();
    }

    /**
     * listener while sign-out to disconnect from {@code GooglePlayService}
     */
    public interface SignOutListener extends Kakao.ResponseListener {
        /**
         * receive call back while sign out from {@code GooglePlayService}
         *
         * @param result
         */
        public void onSignOut(Result result);
    }

    /**
     * call while sign-out to disconnect from {@code GooglePlayService}
     *
     * @param listener
     *
     * @see com.google.android.gms.games.Games#signOut(GoogleApiClient googleApiClient)
     * @see com.google.android.gms.common.api.GoogleApiClient#disconnect()
     */
    public void signOut(final SignOutListener listener) {
        Runnable r = null;
        // Only a connected client is signed out of Games and disconnected; in every other case
        // success is reported at once.
        if (googleAPIClient != null && googleAPIClient.isConnected()) {
            r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // SecurityException, and IllegalStateException when the client was built
                        // without the Games API, are caught so that disconnect and the success
                        // callback still run. The listener is called from the pool thread.
                        PendingResult<Status> pendingResult = Games.signOut(googleAPIClient);
                        Log.v(TAG, "pendingResultStatus : " + pendingResult);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // Disconnects even when Games.signOut threw. The field keeps the client, so
                    // later isConnected checks return false.
                    googleAPIClient.disconnect();

                    if (listener != null) {
                        Result result = new Result(0, "Success");
                        listener.onSignOut(result);
                    }
                }
            };
            // Games.signOut, disconnect and the listener call all run on a session pool thread.
            SessionImpl.getInstance().getThreadPool().execute(r);
        } else {
            Log.d(TAG, "GooglePlus not connected");
            // With no client, or a disconnected one, success is reported on the caller's thread
            // without touching Play services.
            if (listener != null) listener.onSignOut(new Result(0, "Success"));
        }
    }

    /**
     * handle the result of the sign in resolution started in {@link #signIn}
     *
     * @param requestCode
     * @param resultCode
     * @param data
     *
     * @see android.app.Activity#onActivityResult(int requestCode, int resultCode, Intent data)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult. resultCode : " + resultCode);
        // Cancellation reports 131073 through the callback kept by signIn. Nothing is reported if
        // no signIn has stored one.
        if (resultCode == Activity.RESULT_CANCELED) {
            Log.d(TAG, "Try googlePlus login, but user canceled.");

            if (signInCallback != null) {
                Result result = new Result(131073, "Try googlePlus login, but user canceled.");
                signInCallback.onSignIn(result, null, null);
            }
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            // On RESULT_OK the existing client connects again, and sign-in continues in its
            // onConnected callback.
            googleAPIClient.connect();
        } else {
            // Any other code gets a message listing the Games result codes, each in decimal and as
            // eight-digit lowercase hex; for a value of 255 that would read "255 (0x000000ff)".
            StringBuffer buf = new StringBuffer();
            buf.append("see https://developer.android.com/reference/com/google/android/gms/games/GamesActivityResultCodes.html");
            buf.append("\n\n");
            buf.append("RESULT_APP_MISCONFIGURED").append("(").append(GamesActivityResultCodes.RESULT_APP_MISCONFIGURED).append(" (0x")
                    .append(String.format("%08x", GamesActivityResultCodes.RESULT_APP_MISCONFIGURED)).append("))\n");
            buf.append("Result code sent back to the calling Activity when the game is not properly configured to access the Games service. Developers should check the logs for more details.");
            buf.append("\n");
            buf.append("RESULT_LICENSE_FAILED").append("(").append(GamesActivityResultCodes.RESULT_LICENSE_FAILED).append(" (0x")
                    .append(String.format("%08x", GamesActivityResultCodes.RESULT_LICENSE_FAILED)).append("))\n");
            buf.append("Result code sent back to the calling Activity when the game is not licensed to the user.");
            buf.append("\n");
            buf.append("RESULT_NETWORK_FAILURE").append("(").append(GamesActivityResultCodes.RESULT_NETWORK_FAILURE).append(" (0x")
                    .append(String.format("%08x", GamesActivityResultCodes.RESULT_NETWORK_FAILURE)).append("))\n");
            buf.append("Result code sent back to the calling Activity when the server request resulted in a network error.");
            buf.append("\n");
            buf.append("RESULT_RECONNECT_REQUIRED").append("(").append(GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED).append(" (0x")
                    .append(String.format("%08x", GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)).append("))\n");
            buf.append("Result code sent back to the calling Activity when a reconnect is required.");
            buf.append("\n\nThe GoogleApiClient is in an inconsistent state and must reconnect to the service to resolve the issue. Further calls to the service using the current connection are unlikely to succeed.");
            buf.append("\n");
            buf.append("RESULT_SIGN_IN_FAILED").append("(").append(GamesActivityResultCodes.RESULT_SIGN_IN_FAILED).append(" (0x")
                    .append(String.format("%08x", GamesActivityResultCodes.RESULT_SIGN_IN_FAILED)).append("))\n");
            buf.append("Result code sent back to the calling Activity when the server request resulted in a network error.");

            Log.e(TAG, buf.toString());

            if (signInCallback != null) {
                // The raw resultCode becomes the error code of the reported Result.
                Result result = new Result("GOOGLEPLUS_DOMAIN", resultCode, buf.toString());
                signInCallback.onSignIn(result, null, null);
            }
        }
    }

    /**
     * call {@link GooglePlus.RequestFriendsListener#onReceived} in main-thread
     *
     * @param result
     * @param appBuddyList
     * @param buddyList
     *
     */
    final void responseRequestFriends(final GooglePlus.RequestFriendsListener listener, final Result result, final List<GooglePlus.GooglePlusProfile> appBuddyList, final List<GooglePlus.GooglePlusProfile> buddyList){
        // Without a session activity there is no UI thread to post to, so the listener runs
        // synchronously on the current thread.
        Activity activity = SessionImpl.getInstance().getActivity();
        if(activity == null){
            Log.w(TAG,"activity is null");
            listener.onReceived(result,appBuddyList,buddyList);
            return;
        }

        // runOnUiThread runs the listener immediately if the current thread is already the UI
        // thread; otherwise it posts it to that thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                listener.onReceived(result, appBuddyList, buddyList);
            }
        });
    }

    /**
     * helper method. {@link #requestFriends}
     *
     * @param profileList
     * @param listener
     *
     * @see SessionNetwork#profiles
     * @see ZalvovanLog#getBuddyList
     */
    final void requestProfiles(final Map<String, GooglePlus.GooglePlusProfile> profileList, final GooglePlus.RequestFriendsListener listener) {
        // Reads the session values the profiles request needs. The HTTP result comes back through
        // the listener below.
        final SessionImpl sessionImpl = SessionImpl.getInstance();

        String authUrl = sessionImpl.getUrl("authUrl");
        String deviceKey = sessionImpl.getDeviceKey();
        String playerID = sessionImpl.getPlayerID();
        String channelCode = Channel.GooglePlus.getChannelCode();
        String gameCode = Configuration.getGameCode();
        String gameToken = sessionImpl.getGameToken();

        HttpAsyncTask.HttpAsyncTaskListener taskHttpListener = new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                if (result.isSuccess()) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);

                        // resultCode defaults to -1 when absent, which counts as a server error
                        // below.
                        int resultCode = jsonObj.optInt("resultCode", -1);
                        // getString throws if resultMessage is missing, so such a response takes
                        // the JSONException path with 196613 even when resultCode is 200.
                        String resultMessage = jsonObj.getString("resultMessage");
                        if (200 == resultCode) {
                            JSONObject dataObject = jsonObj.getJSONObject("resultData");

                            // count is only logged; the loop below uses the length of the players
                            // array.
                            int playerCount = dataObject.optInt("count", -1);
                            Log.v(TAG, "player count : " + playerCount);

                            JSONArray playersArray = dataObject.getJSONArray("players");

                            List<GooglePlus.GooglePlusProfile> budiesList = new ArrayList<GooglePlus.GooglePlusProfile>();
                            List<GooglePlus.GooglePlusProfile> googlePlusProfileList = new ArrayList<GooglePlus.GooglePlusProfile>();
                            Map<String, String> tempMap = new HashMap<String, String>();
                            // Maps GooglePlus ID to player ID. Entries missing either value are
                            // skipped, and a repeated GooglePlus ID keeps the last player ID.
                            for (int i = 0; i < playersArray.length(); i++) {
                                JSONObject playerObj = playersArray.getJSONObject(i);
                                String id = playerObj.optString("playerId");
                                String googleplusID = playerObj.optString(Channel.GooglePlus.getIdKey());
                                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(googleplusID)) continue;
                                tempMap.put(googleplusID, id);
                            }

                            // Splits the friends into two lists. For example, if friends A, B and
                            // C are sent and the server returns players for A and C, then A and C
                            // get player IDs and go to the first list and B goes to the second.
                            // Order follows HashMap iteration, not load order.
                            for (String key : profileList.keySet()) {
                                GooglePlus.GooglePlusProfile googlePlusProfile = profileList.get(key);
                                if (tempMap.containsKey(key)) {//Appbuddy
                                    googlePlusProfile.setPlayerID(tempMap.get(key));
                                    googlePlusProfileList.add(googlePlusProfile);
                                } else { //Notbuddy
                                    budiesList.add(googlePlusProfile);
                                }
                            }
                            Log.v(TAG, "googlePlusProfileList : " + googlePlusProfileList + "\n" +
                                    "budyList: " + budiesList);
                            // Records a usage log with the number of friends who are not players.
                            ZalvovanLog.getBuddyList(budiesList.size(), 0, Channel.GooglePlus);

                            // Replaces the HTTP result with a plain success result before
                            // answering the listener.
                            result = new Result(0, "Success");
                            responseRequestFriends(listener, result, googlePlusProfileList, budiesList);

                            return;
                        }

                        String msg = "auth server error. resultCode : " + resultCode + ", resultMessage : " + resultMessage;
                        result = new Result(65538, msg);
                        // A non-200 resultCode reports 65538 with the server's code and message,
                        // and both lists are null.
                        responseRequestFriends(listener, result, null, null);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = new Result(196613, e.getMessage());
                        responseRequestFriends(listener, result, null, null);
                    }
                } else {
                    // A failed HTTP request passes the task's own result through unchanged, with
                    // null lists.
                    responseRequestFriends(listener, result, null, null);
                }
            }
        };

        // The ID list comes from the map's keys, so each GooglePlus ID is sent once.
        List<String> googlePlusIDs = new ArrayList<String>(profileList.keySet());
        SessionNetwork.profiles(sessionImpl.getApplicationContext(), authUrl, deviceKey, playerID, channelCode, gameCode, googlePlusIDs, gameToken, taskHttpListener);
    }

    /**
     * get AdvertisingId
     *
     * @param context
     * @return advertising id, or {@code null} if it could not be read
     */
    public String getAdvertisingId(Context context) {
        // Stays null when any of the four caught exceptions occurs; other runtime exceptions
        // propagate to the caller.
        String advertisingId = null;
        try {
            // getAdvertisingIdInfo binds to Google Play services and blocks until it answers.
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // Calling from the main thread.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Play services is present but needs an update or repair; the method then
            // returns null.
            e.printStackTrace();
        }

        return advertisingId;
    }

    public static GooglePlusImpl getInstance(){
        // The first call loads the holder class and creates the instance; every later call returns
        // that same object.
        return GooglePlusImplHolder.instance;
    }
}
