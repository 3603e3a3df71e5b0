package net.zalvovan.uiview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.UiView$CloseGameListener;
import net.zalvovan.UiView$RequestRewardViewDataListener;
import net.zalvovan.UiView$RewardViewData;
import net.zalvovan.UiView$ShowViewListener;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the views, on the UI thread. A web view is a CafeDialog on the page the game server serves
 * under webViewUrl. The page is fetched once before the dialog opens, so that a page the server
 * does not serve (it answers its JSON envelope instead) fails the listener.
 */
public class UiViewImpl {
  private static final String TAG = "UiViewImpl";
  private static UiViewImpl instance;

  /** The open web view; activity results go to it. */
  private CafeDialog cafeDialog;
  private View quickMenu;
  private UiView$ShowViewListener quickMenuListener;
  /** Keys of reward views whose rewards the server has not confirmed yet. */
  private final List<Object> pendingRewardKeys = new ArrayList<Object>();

  public static synchronized UiViewImpl getInstance() {
    if (instance == null) {
      instance = new UiViewImpl();
    }
    return instance;
  }

  public void showNoticeView(Activity activity, int viewType, UiView$ShowViewListener listener) {
    showWebView(activity, webUrl("/notice/" + viewType), listener, null);
  }

  public void showPromotionView(Activity activity, int viewType, UiView$ShowViewListener listener) {
    showWebView(activity, webUrl("/promotion/" + viewType), listener, null);
  }

  public void showCouponView(Activity activity, UiView$ShowViewListener listener) {
    showWebView(activity, webUrl("/coupon"), listener, null);
  }

  public void showCustomerSupportView(Activity activity, UiView.CustomerSupportPage page, UiView$ShowViewListener listener) {
    showWebView(activity, webUrl("/support/" + page), listener, null);
  }

  public void showFreeChargeView(Activity activity, UiView$ShowViewListener listener) {
    showWebView(activity, webUrl("/freecharge"), listener, null);
  }

  public void showCafeView(Activity activity, String url, UiView$ShowViewListener listener) {
    showWebView(activity, url, listener, null);
  }

  /**
   * Shows the rewards of the keys, then asks the server to grant them; onRewarded when it does.
   */
  public void showRewardView(Activity activity, List<?> groundKeys, UiView$ShowViewListener listener) {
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
   * Sends the reward keys that the server has not confirmed (a reward view's grant that failed)
   * again. Needs no signed-in session: the server refuses an unknown player and the keys stay.
   */
  public void requestRewardApply() {
    final Activity activity = SessionImpl.getInstance().getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        applyRewards(activity, null);
      }
    });
  }

  public void requestRewardViewData(final Activity activity, List<?> promotionIDs, final UiView$RequestRewardViewDataListener listener) {
    JSONObject body = new JSONObject();
    try {
      body.put("promotionIds", new JSONArray(promotionIDs == null ? new ArrayList<Object>() : promotionIDs));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpAsyncTask(webUrl("/rewards/data"), HttpAsyncTask.POST).execute(body, new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(Result result, String content) {
        final Result answer = serverResult(result, content);
        final List<UiView$RewardViewData> rewardDataList = new ArrayList<UiView$RewardViewData>();
        if (answer.isSuccess()) {
          JSONArray rewards = resultData(content).optJSONArray("rewards");
          for (int i = 0; rewards != null && i < rewards.length(); i++) {
            JSONObject reward = rewards.optJSONObject(i);
            rewardDataList.add(new UiView$RewardViewData(reward.optString("rewardCode"), reward.optString("gameName"), reward.optString("rewardDescription"), reward.optString("itemImageUrl")));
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
  public void showExitView(final Activity activity, String closeDescription, final UiView$CloseGameListener listener) {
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
  public void showGameReviewView(final Activity activity, final UiView$ShowViewListener listener) {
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
  public void showQuickMenuView(Activity activity, UiView.QuickMenuOptions options, UiView$ShowViewListener listener) {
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
    UiView$ShowViewListener listener = quickMenuListener;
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
  private void showWebView(final Activity activity, final String url, final UiView$ShowViewListener listener, final List<?> rewardKeys) {
    new HttpAsyncTask(url, HttpAsyncTask.GET).execute(new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(final Result result, final String content) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            boolean isPage = result.isSuccess() && content != null && !content.trim().startsWith("{");
            if (!isPage || activity.isFinishing()) {
              Log.e(TAG, "cannot show " + url + " : " + result + "\n" + content);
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
              pendingRewardKeys.addAll(rewardKeys);
              applyRewards(activity, listener);
            }
          }
        });
      }
    });
  }

  /**
   * Asks the server to grant the player the rewards of the pending keys. The keys it answers for
   * are no longer pending; onRewarded when it granted any.
   */
  private void applyRewards(final Activity activity, final UiView$ShowViewListener listener) {
    if (pendingRewardKeys.isEmpty()) {
      return;
    }
    final List<Object> keys = new ArrayList<Object>(pendingRewardKeys);
    SessionImpl sessionImpl = SessionImpl.getInstance();
    JSONObject body = new JSONObject();
    try {
      body.put("playerId", sessionImpl.getPlayerID());
      body.put("gameToken", sessionImpl.getGameToken());
      body.put("keys", new JSONArray(keys));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    new HttpAsyncTask(webUrl("/rewards/apply"), HttpAsyncTask.POST).execute(body, new HttpAsyncTask.HttpAsyncTaskListener() {
      @Override
      public void onReceive(Result result, final String content) {
        final Result answer = serverResult(result, content);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!answer.isSuccess()) {
              Log.w(TAG, "rewards not applied : " + answer);
              return;
            }
            pendingRewardKeys.removeAll(keys);
            JSONArray rewards = resultData(content).optJSONArray("rewards");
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

  /** The server's answer: resultCode 200 is success, another code gives 65538 with its message. */
  private static Result serverResult(Result result, String content) {
    if (!result.isSuccess()) {
      return result;
    }
    try {
      JSONObject json = new JSONObject(content);
      int resultCode = json.optInt("resultCode", -1);
      if (resultCode == 200) {
        return result;
      }
      return new Result(65538, "resultCode : " + resultCode + ", resultMessage : " + json.optString("resultMessage"));
    } catch (JSONException e) {
      return new Result(196613, e.getMessage());
    }
  }

  /** resultData of an answer that serverResult found successful. */
  private static JSONObject resultData(String content) {
    try {
      JSONObject data = new JSONObject(content).optJSONObject("resultData");
      return data == null ? new JSONObject() : data;
    } catch (JSONException e) {
      return new JSONObject();
    }
  }
}
