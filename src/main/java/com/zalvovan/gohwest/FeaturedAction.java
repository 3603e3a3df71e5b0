/*
 * Six constants naming achievement and leaderboard operations, with no fields or behaviour.
 */
package com.zalvovan.gohwest;

public enum FeaturedAction
{
  FeaturedReportProgress,
  FeaturedIncrementAchievement,
  FeaturedShowAchievement,
  FeaturedReportScore,
  FeaturedShowLeaderBoard,
  FeaturedShowLeaderBoardAll;
}
