package net.zalvovan.uiview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.UiView.CloseGameListener;
import net.zalvovan.UiView.RequestRewardViewDataListener;
import net.zalvovan.UiView.RewardViewData;
import net.zalvovan.UiView.ShowViewListener;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.impl.SessionNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the views, on the UI thread. A web view is a CafeDialog on the page the game server serves
 * under webViewUrl. The page is fetched once before the dialog opens, so that a page the server
 * does not serve (it answers its JSON envelope instead) fails the listener.
 * Reward keys whose grant the server has not confirmed are kept across launches, a set of them
 * under the player id they are for, in the preferences PENDING_REWARDS.
 */
public class UiViewImpl {
  private static final String TAG = "UiViewImpl";
  private static final String PENDING_REWARDS = "net.zalvovan.uiview.rewards";
  private static UiViewImpl instance;

  /** The open web view; activity results go to it. */
  private CafeDialog cafeDialog;
  private View quickMenu;
  private UiView.ShowViewListener quickMenuListener;

  public static synchronized UiViewImpl getInstance() {
    if (instance == null) {
      instance = new UiViewImpl();
    }
    return instance;
  }

  public void showNoticeView(Activity activity, int viewType, UiView.ShowViewListener listener) {
    showWebView(activity, webUrl("/notice/" + viewType), listener, null);
  }

  public void showPromotionView(Activity activity, int viewType, UiView.ShowViewListener listener) {
    showWebView(activity, webUrl("/promotion/" + viewType), listener, null);
  }

  public void showCouponView(Activity activity, UiView.ShowViewListener listener) {
    showWebView(activity, webUrl("/coupon"), listener, null);
  }

  public void showCustomerSupportView(Activity activity, UiView.CustomerSupportPage page, UiView.ShowViewListener listener) {
    showWebView(activity, webUrl("/support/" + page), listener, null);
  }

  public void showFreeChargeView(Activity activity, UiView.ShowViewListener listener) {
    showWebView(activity, webUrl("/freecharge"), listener, null);
  }

  public void showCafeView(Activity activity, String url, UiView.ShowViewListener listener) {
    showWebView(activity, url, listener, null);
  }

  /**
   * Shows the rewards of the keys, then asks the server to grant them; onRewarded when it does.
   */
  public void showRewardView(Activity activity, List<?> groundKeys, UiView.ShowViewListener listener) {
    String keys = groundKeys == null ? "" : TextUtils.join(",", groundKeys);
    List<?> rewardKeys = groundKeys == null ? new ArrayList<Object>() : groundKeys;
    showWebView(activity, webUrl("/rewards?keys=" + encode(keys)), listener, rewardKeys);
  }

  /**
   * Shows the fan page at url with the stylesheet css. Nothing is told of it.
   */
  public void showFanPage(String url, String css) {
    Log.d(TAG, "showFanPage url : " + url + "\ncss : " + css);
    final Activity activity = SessionImpl.getInstance().getActivity();
    if (activity == null) {
      Log.e(TAG, "Session.createSession(Activity activity) not called");
      return;
    }
    final String page = webUrl("/fanpage?url=" + encode(url) + "&css=" + encode(css));
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showWebView(activity, page, null, null);
      }
    });
  }

  /**
   * Sends again the reward keys the server has not confirmed for this device's stored player (a
   * reward view's grant that failed, in this launch or an earlier one). It runs at SDK start,
   * before any sign-in, so the player is shown by this device's key instead of a game token.
   */
  public void requestRewardApply() {
    final Activity activity = SessionImpl.getInstance().getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        applyRewards(activity, SessionDataManager.getPlayerID(activity), "deviceKey", SessionImpl.getInstance().getDeviceKey(), new ArrayList<Object>(), null);
      }
    });
  }

  public void requestRewardViewData(final Activity activity, List<?> promotionIDs, final UiView.RequestRewardViewDataListener listener) {
    JSONObject body = new JSONObject();
    try {
      body.put("promotionIds", new JSONArray(promotionIDs == null ? new ArrayList<Object>() : promotionIDs));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpAsyncTask(webUrl("/rewards/data"), HttpAsyncTask.POST).execute(body, new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(Result result, String content) {
        final Result answer = SessionNetwork.serverResult(result, content);
        final List<UiView.RewardViewData> rewardDataList = new ArrayList<UiView.RewardViewData>();
        if (answer.isSuccess()) {
          JSONArray rewards = SessionNetwork.serverData(content).optJSONArray("rewards");
          for (int i = 0; rewards != null && i < rewards.length(); i++) {
            JSONObject reward = rewards.optJSONObject(i);
            rewardDataList.add(new UiView.RewardViewData(reward.optString("rewardCode"), reward.optString("gameName"), reward.optString("rewardDescription"), reward.optString("itemImageUrl")));
          }
        }
        Log.d(TAG, "requestRewardViewData_callback " + answer + "\nrewardDataList : " + rewardDataList);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onReceived(answer, rewardDataList);
          }
        });
      }
    });
  }

  /**
   * Asks to confirm the exit. On confirm the listener (if any) is told and the activity finishes.
   */
  public void showExitView(final Activity activity, String closeDescription, final UiView.CloseGameListener listener) {
    new AlertDialog.Builder(activity)
        .setMessage(closeDescription)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
              listener.onGameClosed();
            }
            activity.finish();
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  /**
   * Asks the player to rate the game; rating opens the game's page in the store.
   */
  public void showGameReviewView(final Activity activity, final UiView.ShowViewListener listener) {
    AlertDialog dialog = new AlertDialog.Builder(activity)
        .setMessage("Do you enjoy the game? Please rate it.")
        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            try {
              activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
              Log.w(TAG, "no store app : " + e);
            }
          }
        })
        .setNegativeButton("Later", null)
        .create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        listener.onClosed();
      }
    });
    dialog.show();
    listener.onOpened();
  }

  /**
   * Adds a row of notice, promotion and support buttons over the game, replacing a shown one.
   */
  public void showQuickMenuView(Activity activity, UiView.QuickMenuOptions options, UiView.ShowViewListener listener) {
    hideQuickMenuView();

    UiView.QuickMenutype type = options.getType();
    boolean vertical = type == UiView.QuickMenutype.TOP_TO_BOTTOM || type == UiView.QuickMenutype.BOTTOM_TO_TOP;
    boolean reversed = type == UiView.QuickMenutype.BOTTOM_TO_TOP || type == UiView.QuickMenutype.RIGHT_TO_LEFT;
    LinearLayout menu = new LinearLayout(activity);
    menu.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    Button[] buttons = {
        quickMenuButton(activity, "Notice", options.getBtnImgNameNotice(), "/notice"),
        quickMenuButton(activity, "Promotion", options.getBtnImgNamePromotion(), "/promotion"),
        quickMenuButton(activity, "Support", options.getBtnImgNameCS(), "/support/" + UiView.CustomerSupportPage.Home)};
    for (int i = 0; i < buttons.length; i++) {
      menu.addView(buttons[reversed ? buttons.length - 1 - i : i]);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMargins(options.getLeft(), options.getTop(), options.getRight(), options.getBottom());
    params.gravity = (type == UiView.QuickMenutype.BOTTOM_TO_TOP ? Gravity.BOTTOM : Gravity.TOP) | (type == UiView.QuickMenutype.RIGHT_TO_LEFT ? Gravity.RIGHT : Gravity.LEFT);
    activity.addContentView(menu, params);

    quickMenu = menu;
    quickMenuListener = listener;
    listener.onOpened();
  }

  public void hideQuickMenuView() {
    if (quickMenu == null) {
      return;
    }
    ViewGroup parent = (ViewGroup) quickMenu.getParent();
    if (parent != null) {
      parent.removeView(quickMenu);
    }
    UiView.ShowViewListener listener = quickMenuListener;
    quickMenu = null;
    quickMenuListener = null;
    listener.onClosed();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (cafeDialog != null) {
      cafeDialog.onActivityResult(requestCode, resultCode, data);
    }
  }

  private Button quickMenuButton(final Activity activity, String text, String imageName, final String path) {
    Button button = new Button(activity);
    button.setText(text);
    int image = TextUtils.isEmpty(imageName) ? 0 : activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
    if (image != 0) {
      button.setBackgroundResource(image);
    }
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showWebView(activity, webUrl(path), null, null);
      }
    });
    return button;
  }

  /**
   * Opens the page at url once the server has served it; else onFailed. rewardKeys: those of a
   * reward view, granted once it is open.
   */
  private void showWebView(final Activity activity, final String url, final UiView.ShowViewListener listener, final List<?> rewardKeys) {
    new HttpAsyncTask(url, HttpAsyncTask.GET).execute(new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(final Result result, final String content) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A page is no JSON (196613); the server answers JSON for a page it does not serve.
            Result answer = SessionNetwork.serverResult(result, content);
            if (answer.getCode() != 196613 || activity.isFinishing()) {
              Log.e(TAG, "cannot show " + url + " : " + answer);
              if (listener != null) {
                listener.onFailed();
              }
              return;
            }

            final CafeDialog dialog = new CafeDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen, url);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                if (cafeDialog == dialog) {
                  cafeDialog = null;
                }
                if (listener != null) {
                  listener.onClosed();
                }
              }
            });
            dialog.show();
            cafeDialog = dialog;
            if (listener != null) {
              listener.onOpened();
            }
            if (rewardKeys != null) {
              SessionImpl sessionImpl = SessionImpl.getInstance();
              applyRewards(activity, sessionImpl.getPlayerID(), "gameToken", sessionImpl.getGameToken(), rewardKeys, listener);
            }
          }
        });
      }
    });
  }

  /**
   * Asks the server to grant the player the rewards of newKeys and of the player's pending keys,
   * showing the player by credentialName (gameToken or deviceKey). The keys stay pending until the
   * server confirms them; onRewarded when it granted any.
   */
  private void applyRewards(final Activity activity, final String playerId, String credentialName, String credential, List<?> newKeys, final UiView.ShowViewListener listener) {
    if (playerId == null) {
      // Nobody has signed in on this device: there is no one to grant them to.
      return;
    }
    final SharedPreferences pending = activity.getSharedPreferences(PENDING_REWARDS, Context.MODE_PRIVATE);
    final Set<String> keys = new HashSet<String>(pending.getStringSet(playerId, new HashSet<String>()));
    for (Object key : newKeys) {
      keys.add(String.valueOf(key));
    }
    if (keys.isEmpty()) {
      return;
    }
    pending.edit().putStringSet(playerId, keys).apply();
    JSONObject body = new JSONObject();
    try {
      body.put("playerId", playerId);
      body.put(credentialName, credential);
      body.put("keys", new JSONArray(keys));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpAsyncTask(webUrl("/rewards/apply"), HttpAsyncTask.POST).execute(body, new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(Result result, final String content) {
        final Result answer = SessionNetwork.serverResult(result, content);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!answer.isSuccess()) {
              Log.w(TAG, "rewards not applied : " + answer);
              return;
            }
            Set<String> left = new HashSet<String>(pending.getStringSet(playerId, new HashSet<String>()));
            left.removeAll(keys);
            pending.edit().putStringSet(playerId, left).apply();
            JSONArray rewards = SessionNetwork.serverData(content).optJSONArray("rewards");
            if (listener != null && rewards != null && rewards.length() > 0) {
              listener.onRewarded();
            }
          }
        });
      }
    });
  }

  /** A page under the server's webViewUrl; null while the constants are not loaded. */
  private static String webUrl(String path) {
    String base = SessionImpl.getInstance().getUrl("webViewUrl");
    return base == null ? null : base + path;
  }

  private static String encode(String value) {
    return value == null ? "" : Uri.encode(value);
  }
}
