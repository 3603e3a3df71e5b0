package net.zalvovan;

/**
 * The reward of one promotion.
 */
public class UiView$RewardViewData {
	private final String rewardCode;
	private final String gameName;
	private final String rewardDescription;
	private final String itemImageUrl;

	public UiView$RewardViewData(String rewardCode, String gameName, String rewardDescription, String itemImageUrl) {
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
