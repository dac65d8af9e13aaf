// Stand-in for the Google Mobile Ads SDK's rewarded interstitial ad (see MobileAds.kt): a load
// always succeeds, and show() acts as a fully watched ad: it gives the reward, then the ad is
// dismissed.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedInterstitialAd private constructor(private val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        Log.i("Ads", "rewarded interstitial $adUnitId shown")
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        listener.onUserEarnedReward()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) {
            callback.onAdLoaded(RewardedInterstitialAd(adUnitId))
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(ad: RewardedInterstitialAd) {}
    open fun onAdFailedToLoad(ad: LoadAdError) {}
}
