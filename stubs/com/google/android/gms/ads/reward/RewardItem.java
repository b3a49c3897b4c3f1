/*
 * Stand-in for the reward of a watched video.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    int getAmount();

    String getType();
}
