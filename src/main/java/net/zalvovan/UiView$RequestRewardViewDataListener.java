package net.zalvovan;

import java.util.List;

/**
 * The answer to UiView.reqeustRewardViewData: one entry a known promotion id.
 */
public interface UiView$RequestRewardViewDataListener {
	public void onReceived(Result result, List<UiView$RewardViewData> rewardDataList);
}
