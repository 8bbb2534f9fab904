/* Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads); no reward is ever given here. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
