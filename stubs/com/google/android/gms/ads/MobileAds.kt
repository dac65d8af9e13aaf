// Stand-in for the Google Mobile Ads SDK (no registry here serves it): only the members that the
// app calls. Nothing goes over the network and no ad is shown for real; what would be shown is
// written to the Android log under the tag "Ads".
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View

object MobileAds {
    /** The SDK is ready at once, so the listener is called straight away. */
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete()
    }

    /** Kept for the requests that follow; the stand-in serves no real ads, test or otherwise. */
    private var requestConfiguration: RequestConfiguration? = null

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds = emptyList<String>()

        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }

        fun build() = RequestConfiguration(testDeviceIds)
    }
}

/** The banner: a plain view that a layout can hold. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner loaded")
    }
}

open class AdError

class LoadAdError : AdError()

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
