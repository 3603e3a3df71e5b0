package net.zalvovan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.impl.SessionImpl;
import net.zalvovan.uiview.UiViewImpl;

/**
 * The game's views: notice, promotion, coupon, customer support, review, exit, rewards, free
 * charge, quick menu and cafe.
 */
public abstract class UiView {
	private final static String TAG = "UiView";

	/**
	 * The pages of the customer support view.
	 */
	public enum CustomerSupportPage {
		Home, FAQ, Inquiry, Guide, InquiryHistory
	}

	/**
	 * The direction the quick menu's buttons are laid out in.
	 */
	public enum QuickMenutype {
		TOP_TO_BOTTOM, RIGHT_TO_LEFT, BOTTOM_TO_TOP, LEFT_TO_RIGHT
	}

	/**
	 * The quick menu's layout. The five flags only show in the log: the menu has the notice,
	 * promotion and support buttons.
	 */
	public static class QuickMenuOptions {
		private final QuickMenutype type;
		private final int top;
		private final int left;
		private final int bottom;
		private final int right;
		private final String btnImgNameNotice;
		private final String btnImgNamePromotion;
		private final String btnImgNameCS;
		private final boolean isUserLeft;
		private final boolean isUserRight;
		private final boolean isGameLeft;
		private final boolean isGameRight;
		private final boolean isLogout;

		public QuickMenuOptions(QuickMenutype type, int top, int left, int bottom, int right, String btnImgNameNotice, String btnImgNamePromotion, String btnImgNameCS, boolean isUserLeft, boolean isUserRight, boolean isGameLeft, boolean isGameRight, boolean isLogout) {
			this.type = type;
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
			this.btnImgNameNotice = btnImgNameNotice;
			this.btnImgNamePromotion = btnImgNamePromotion;
			this.btnImgNameCS = btnImgNameCS;
			this.isUserLeft = isUserLeft;
			this.isUserRight = isUserRight;
			this.isGameLeft = isGameLeft;
			this.isGameRight = isGameRight;
			this.isLogout = isLogout;
		}

		public QuickMenutype getType() {
			return type;
		}

		public int getTop() {
			return top;
		}

		public int getLeft() {
			return left;
		}

		public int getBottom() {
			return bottom;
		}

		public int getRight() {
			return right;
		}

		public String getBtnImgNameNotice() {
			return btnImgNameNotice;
		}

		public String getBtnImgNamePromotion() {
			return btnImgNamePromotion;
		}

		public String getBtnImgNameCS() {
			return btnImgNameCS;
		}

		@Override
		public String toString() {
			return "type : " + type + ", margins : " + top + "," + left + "," + bottom + "," + right + ", images : " + btnImgNameNotice + "," + btnImgNamePromotion + "," + btnImgNameCS + ", flags : " + isUserLeft + "," + isUserRight + "," + isGameLeft + "," + isGameRight + "," + isLogout;
		}
	}

	/** A call of UiViewImpl, made with the session's Activity. */
	private interface Call {
		void run(Activity activity);
	}

	/**
	 * Makes the call on the UI thread with the session's Activity. Without one (Session.createSession
	 * has not run) it is logged and failed, when given, runs at once on the caller's thread.
	 */
	private static void onUiThread(Runnable failed, final Call call) {
		final Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session.createSession(Activity activity) not called");
			if (failed != null) {
				failed.run();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				call.run(activity);
			}
		});
	}

	/** Tells the listener the view failed. */
	private static Runnable onFailed(final UiView.ShowViewListener listener) {
		return new Runnable() {
			public void run() {
				listener.onFailed();
			}
		};
	}

	/**
	 * Shows the notices of a view type.
	 */
	public static void showNoticeView(final int viewType, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showNoticeView()", "Parameters\nviewType : " + viewType + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showNoticeView(activity, viewType, listener);
			}
		});
	}

	/**
	 * Shows the promotions of a view type.
	 */
	public static void showPromotionView(final int viewType, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showPromotionView()", "Parameters\nviewType : " + viewType + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showPromotionView(activity, viewType, listener);
			}
		});
	}

	/**
	 * Shows the coupon view.
	 */
	public static void showCouponView(final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showCouponView()", "Parameters\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showCouponView(activity, listener);
			}
		});
	}

	/**
	 * Shows a page of the customer support view.
	 */
	public static void showCustomerSupportView(final CustomerSupportPage page, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showCustomerSupportView()", "Parameters\npage : " + page + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showCustomerSupportView(activity, page, listener);
			}
		});
	}

	/**
	 * Asks the player to rate the game.
	 */
	public static void showGameReviewView(final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showGameReviewView()", "Parameters\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showGameReviewView(activity, listener);
			}
		});
	}

	/**
	 * Asks to confirm the exit; on confirm, tells the listener and finishes the activity.
	 */
	public static void showExitView(final String closeDescription, final UiView.CloseGameListener listener) {
		Log.APICalled("void UiView.showExitView()", "Parameters\ncloseDescription : " + closeDescription + "\nlistener : " + listener);

		onUiThread(null, new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showExitView(activity, closeDescription, listener);
			}
		});
	}

	/**
	 * Asks to confirm the exit; on confirm, finishes the activity.
	 */
	public static void showExitView(String closeDescription) {
		showExitView(closeDescription, null);
	}

	/**
	 * Requests the reward of each promotion id.
	 */
	public static void reqeustRewardViewData(final List<?> promotionIDs, final UiView.RequestRewardViewDataListener listener) {
		Log.APICalled("void UiView.requestRewardViewData()", "Parameters\npromotionIDs : " + promotionIDs + "\nlistener : " + listener);

		onUiThread(new Runnable() {
			public void run() {
				listener.onReceived(new Result(196610, "Activity is null"), new ArrayList<UiView.RewardViewData>());
			}
		}, new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().requestRewardViewData(activity, promotionIDs, listener);
			}
		});
	}

	/**
	 * Shows the rewards of the keys; onRewarded when they are granted.
	 */
	public static void showRewardView(final List<?> groundKeys, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showRewardView()", "Parameters\ngroundKeys : " + groundKeys + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showRewardView(activity, groundKeys, listener);
			}
		});
	}

	/**
	 * Shows the free charge view.
	 */
	public static void showFreeChargeView(final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showFreeChargeView()", "Parameters\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showFreeChargeView(activity, listener);
			}
		});
	}

	/**
	 * Shows the quick menu over the game; onClosed when hideQuickMenuView removes it.
	 */
	public static void showQuickMenuView(final QuickMenuOptions options, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showQuickMenuView()", "Parameters\noptions : " + options + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showQuickMenuView(activity, options, listener);
			}
		});
	}

	/**
	 * Removes the quick menu.
	 */
	public static void hideQuickMenuView() {
		Log.APICalled("void UiView.hideQuickMenuView()", "");

		onUiThread(null, new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().hideQuickMenuView();
			}
		});
	}

	/**
	 * Shows the page at url.
	 */
	public static void showCafeView(final String url, final UiView.ShowViewListener listener) {
		Log.APICalled("void UiView.showCafeView()", "Parameters\nurl : " + url + "\nlistener : " + listener);

		onUiThread(onFailed(listener), new Call() {
			public void run(Activity activity) {
				UiViewImpl.getInstance().showCafeView(activity, url, listener);
			}
		});
	}

	/**
	 * Told when the player confirms the exit view, before the activity finishes.
	 */
	public interface CloseGameListener {
		public void onGameClosed();
	}

	/**
	 * The answer to UiView.reqeustRewardViewData: one entry a known promotion id.
	 */
	public interface RequestRewardViewDataListener {
		public void onReceived(Result result, List<UiView.RewardViewData> rewardDataList);
	}

	/**
	 * The reward of one promotion.
	 */
	public static class RewardViewData {
		private final String rewardCode;
		private final String gameName;
		private final String rewardDescription;
		private final String itemImageUrl;

		public RewardViewData(String rewardCode, String gameName, String rewardDescription, String itemImageUrl) {
			this.rewardCode = rewardCode;
			this.gameName = gameName;
			this.rewardDescription = rewardDescription;
			this.itemImageUrl = itemImageUrl;
		}

		public String getRewardCode() {
			return rewardCode;
		}

		public String getGameName() {
			return gameName;
		}

		public String getRewardDescription() {
			return rewardDescription;
		}

		public String getItemImageUrl() {
			return itemImageUrl;
		}

		@Override
		public String toString() {
			return "rewardCode : " + rewardCode + ", gameName : " + gameName + ", rewardDescription : " + rewardDescription + ", itemImageUrl : " + itemImageUrl;
		}
	}

	/**
	 * The events of a view, on the UI thread.
	 */
	public interface ShowViewListener {
		/** The view is on screen. */
		public void onOpened();

		/** The view was closed (the quick menu: removed by UiView.hideQuickMenuView). */
		public void onClosed();

		/** The view cannot be shown. */
		public void onFailed();

		/** The view granted a reward. */
		public void onRewarded();
	}
}
