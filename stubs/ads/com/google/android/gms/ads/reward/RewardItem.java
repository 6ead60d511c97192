// Stand-in for the ads SDK's RewardItem: the reward that the video stand-in hands on.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
