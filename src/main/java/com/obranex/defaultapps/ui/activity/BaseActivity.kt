/*
 * Base activity that other screens extend. It shows banner, interstitial and rewarded-interstitial
 * ads, but none of them in the pro build. It also logs analytics events, runs the in-app review
 * with a fallback to the store page, and drives a two-step flow for changing default apps. In that
 * flow, each on*Clicked method stores the chosen category or package. It then either opens
 * HelperActivity for a result or, if the user turned the helper off in shared preferences, runs
 * the matching takeAction* method at once. onActivityResult maps the request code back to that
 * same action. onCreate must run first, because it sets the lateinit fields that the other methods
 * use.
 */
package com.obranex.defaultapps.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.utility.DefaultAppHandler

open class BaseActivity : AppCompatActivity() {
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to pick the follow-up
     * action, so each one must stay distinct.
     */
    private val CLEAR_DEFAULT = 1001
    private val SET_DEFAULT = 1002
    private val CLEAR_DEFAULT_PACKAGE = 1003

    /**
     * INTENT_HELPER is the extra key that tells HelperActivity which guide to show.
     * INTENT_CLEAR_DEFAULT and INTENT_SET_DEFAULT are used both as extra values and as
     * shared-preference keys, where true (the default when unset) means the helper is still shown.
     */
    val INTENT_HELPER = "HELPER"
    val INTENT_CLEAR_DEFAULT = "CLEAR_DEFAULT"
    val INTENT_SET_DEFAULT = "SET_DEFAULT"
    val INTENT_HIDE_BUTTONS = "HIDE_BUTTONS"
    //Shared Prefs
    private val SHARED_PREFS = "SHARED_PREFS"
    lateinit var sharedPreferences: SharedPreferences


    private lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var appUtility: DefaultAppHandler
    /**
     * These are empty until a click handler sets them. They are kept across the helper round trip
     * so onActivityResult acts on the item the user clicked. categorySelected is also sent as the
     * analytics name for the get-pro event.
     */
    private var categorySelected: String = ""
    private var package_name: String = ""
    //AdMob
    private lateinit var adView: AdView
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Notified each time a rewarded ad finishes loading. setupRewardAdsListener keeps only the
     * latest listener.
     */
    private var mRewardsAdListener: RewardsAdListener? = null
    /**
     * Null whenever no rewarded ad is ready. It is set on load and cleared on a failed load or
     * after the ad is dismissed.
     */
    protected var mRewardedAd: RewardedInterstitialAd? = null

    //In-app review
    var reviewInfo: ReviewInfo? = null
    lateinit var manager: ReviewManager





    /**
     * Must be called after setContentView with a layout that contains R.id.adView. In the pro
     * build only the banner is hidden, so the interstitial and rewarded ads stay null. Otherwise
     * every load is requested inside the MobileAds.initialize completion callback, so the loads
     * wait for the SDK to be ready.
     */
    fun initiateAds(loadRewardAds:Boolean) {
        adView = findViewById(R.id.adView)
        if (DefaultAppsApplication.isProBuild()) {
            adView.visibility = View.GONE
        } else {

            MobileAds.initialize(this) {

                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)

                initiateInterstitialAds()
                //loads the rewarded ads for this activity if requested by the caller
                if (loadRewardAds) {
                    loadRewardedInterstitialAd()
                }

                val testDeviceIds =
                    listOf("7CFB9E8EDEA336EE4FEF445C40DF68F2")
                MobileAds.setRequestConfiguration(
                    RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())

            }
        }

    }

    private fun initiateInterstitialAds() {
        val adRequest = AdRequest.Builder().build()

        // Loads a single interstitial into mInterstitialAd for showInterstitialAd. A failed load
        // leaves it null, so later show calls do nothing.
        InterstitialAd.load(
            this,
            getString(R.string.admob_interstitial_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                }
            }
        )
    }

    fun setupRewardAdsListener(rewardsAdsListener: RewardsAdListener) {
        mRewardsAdListener = rewardsAdsListener
    }

    interface RewardsAdListener {
        fun onRewardAdLoaded()
    }

    /**
     * Holds the activity so that, on dismissal, it can clear mRewardedAd and request a fresh ad.
     * Each loaded rewarded ad is therefore dropped after it is dismissed, and the next one is
     * fetched.
     */
    private class RewardedAdDismissCallback(
        private val activity: BaseActivity
    ) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            // Drop the shown ad and load a new one.
            Log.i("Ads", "onAdDismissedFullScreenContent")
            activity.mRewardedAd = null
            activity.loadRewardedInterstitialAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            // Called when ad fails to show.
            Log.i("Ads", "onAdFailedToShowFullScreenContent")

        }

        override fun onAdShowedFullScreenContent() {
            // Called when ad is shown.
            Log.i("Ads", "onAdShowedFullScreenContent")
        }
    }


    /**
     * On success it stores the ad, attaches the dismiss callback, and notifies the listener; this
     * is how a subclass learns a rewarded ad can be shown. On failure it clears mRewardedAd and
     * does not notify.
     */
    internal fun loadRewardedInterstitialAd() {

        RewardedInterstitialAd.load(this,
            getString(R.string.rewarded_interstitial_ad_id), AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    mRewardedAd = ad
                    ad.fullScreenContentCallback = RewardedAdDismissCallback(this@BaseActivity)
                    mRewardsAdListener?.onRewardAdLoaded()
                }

                override fun onAdFailedToLoad(ad: LoadAdError) {
                    mRewardedAd = null
                }
            })

        val testDeviceIds =
            listOf("7CFB9E8EDEA336EE4FEF445C40DF68F2")
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())
    }

    /**
     * Does nothing in the pro build or while no interstitial has loaded.
     */
    fun showInterstitialAd() {
        if (DefaultAppsApplication.isProBuild()) {
            return
        }
        if (mInterstitialAd != null) {
            mInterstitialAd!!.show(this)
        }
    }

    /**
     * Sets the lateinit analytics, appUtility and sharedPreferences fields that the other methods
     * read, so subclasses must call super.onCreate before using them. HelperActivity relies on
     * sharedPreferences from here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Firebase Analytics
        firebaseAnalytics = Firebase.analytics
        appUtility = DefaultAppsApplication.getDefaultAppHandler()
        sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE)
    }

    /**
     * Logs a SELECT_ITEM event with the given id and name. The rate-app and get-pro paths reuse it
     * with fixed ids.
     */
    fun sendAnalyticsEvent(id: String, name: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM) {
            param(FirebaseAnalytics.Param.ITEM_ID, id)
            param(FirebaseAnalytics.Param.ITEM_NAME, name)
        }
    }

    /**
     * Asks appUtility for the app that is currently the default for categorySelected, then starts
     * the intent that appUtility builds for that app's package name.
     */
    private fun takeActionForClearDefault() {
        val currentDefaultActivityInfo =
            appUtility.getCurrentDefaultAppForFunction(categorySelected)
        startActivity(
            appUtility.getIntentForApplicationInfo(
                currentDefaultActivityInfo.activityInfo.applicationInfo.packageName
            )
        )
    }

    private fun takeActionForClearDefaultPackage() {
        val intent = appUtility.getIntentForApplicationInfo(package_name)
        startActivity(intent)
    }

    private fun takeActionForSetDefault() {
        val intent = appUtility.getIntentForFunction(categorySelected)
        startActivity(intent)
    }

    /**
     * With the preference unset or true, this opens the clear-default guide and waits for
     * CLEAR_DEFAULT. Once the user ticks do-not-show, it runs takeActionForClearDefault directly.
     */
    fun onClearDefaultClicked(categorySelected: String) {
        this.categorySelected = categorySelected
        val intent: Intent = if (sharedPreferences.getBoolean(INTENT_CLEAR_DEFAULT, true)) {
            Intent(this, HelperActivity::class.java).putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
        } else {
            return takeActionForClearDefault()
        }
        startActivityForResult(intent, CLEAR_DEFAULT)
    }

    fun onClearDefaultClickedForPackage(packageName: String) {
        this.package_name = packageName
        // Uses the same INTENT_CLEAR_DEFAULT preference as the category version. Ticking
        // do-not-show in either flow therefore skips the helper for both.
        val intent: Intent = if (sharedPreferences.getBoolean(INTENT_CLEAR_DEFAULT, true)) {
            Intent(this, HelperActivity::class.java).putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
        } else {
            return takeActionForClearDefaultPackage()
        }
        startActivityForResult(intent, CLEAR_DEFAULT_PACKAGE)
    }

    fun onSetDefaultClicked(categorySelected: String) {
        this.categorySelected = categorySelected
        // The set flow has its own preference key, so hiding the clear guide does not hide this
        // one.
        val intent: Intent = if (sharedPreferences.getBoolean(INTENT_SET_DEFAULT, true)) {
            Intent(this, HelperActivity::class.java).putExtra(INTENT_HELPER, INTENT_SET_DEFAULT)
        } else {
            takeActionForSetDefault()
            return
        }
        startActivityForResult(intent, SET_DEFAULT)
    }


    /**
     * Shows the in-app review prompt, falling back to the Play Store page on failure.
     */
    fun askForReview() {

        // Opens the store page when either the review request fails or the launch fails. Once the
        // launched flow completes, the rate-app event is logged.
        manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
                if (reviewInfo != null) {
                    val flow =
                        manager.launchReviewFlow(this, reviewInfo!!)
                    flow.addOnFailureListener {
                        // Fallback to the Play Store page.
                        showRateAppFallback()
                    }.addOnCompleteListener {
                        sendAnalyticsEvent("RATE_APP", "RATE_APP_CLICKED")
                    }
                }
            } else {
                // In case of error
                showRateAppFallback()
            }
        }
    }

    /**
     * Chooses the store listing that matches the running build.
     */
    protected fun showRateAppFallback() {
        if (DefaultAppsApplication.isProBuild()) {
            startActivityForProVersion(true)
        } else {
            startActivityForFreeVersion(true)
        }
    }

    /**
     * Assigns a view intent to the activity's own intent property and starts it. As a result,
     * getIntent returns that view intent from then on. The analytics event depends on isReview.
     */
    fun startActivityForProVersion(isReview: Boolean) {


        if (!isReview) {
            sendAnalyticsEvent("GET_PRO_CLICKED", categorySelected)
        } else {
            sendAnalyticsEvent("RATE_APP", "RATE_APP_CLICKED")
        }
        intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro"))
        startActivity(this.intent)
    }

    private fun startActivityForFreeVersion(isReview: Boolean) {
        if (isReview) {
            sendAnalyticsEvent("RATE_APP", "RATE_APP_CLICKED")
        }
        intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obranex.defaultapps"))
        startActivity(this.intent)
    }



    /**
     * Only RESULT_OK triggers an action, and HelperActivity sets it only when Continue is tapped.
     * Leaving the helper any other way returns no OK result, so nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CLEAR_DEFAULT) {
                takeActionForClearDefault()
            } else if (requestCode == SET_DEFAULT) {
                takeActionForSetDefault()
            } else if (requestCode == CLEAR_DEFAULT_PACKAGE) {
                takeActionForClearDefaultPackage()
            }
        }
    }
}
