/*
 * Lists the apps that can handle one chosen category and lets the user set or clear that
 * category's default, with extra controls for ads and pro upgrades. onCreate reads the category
 * and flags from intent extras, binds the views and wires the buttons to handlers in the base
 * activity. Each onResume rebuilds the list, derives newState from the current default and
 * compares it with the previous resume's state in oldState. A dialog appears only when that state
 * flips between HAS_DEFAULT and NO_DEFAULTS.
 */
package com.obranex.defaultapps.ui.activity

import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.adapter.CategoryDetailsRecyclerAdapter
import com.obranex.defaultapps.ui.fragment.CategoryHomeFragment
import com.obranex.defaultapps.utility.AppConstants

class CategoryDetailsActivity : BaseActivity(), BaseActivity.RewardsAdListener {

    /**
     * The initial true is always overwritten in onCreate, where a missing extra yields false and
     * the screen shows the no-apps text.
     */
    private var areAppsAvailable = true

    /**
     * Decides whether setupAdditionalInfo shows the MIME type note.
     */
    private var isFileType = false
    private lateinit var clearDefaultsButton: Button
    private lateinit var setDefaultsButton: Button
    private lateinit var bottomViewSwitcher: ViewSwitcher
    private lateinit var getProButton: Button
    private lateinit var categorySelected: String
    private lateinit var categoryApplicationsRecyclerView: RecyclerView
    private lateinit var categoryDetailsRecyclerAdapter: CategoryDetailsRecyclerAdapter
    private lateinit var categoryResolveList: List<ResolveInfo>
    private lateinit var additionalInfo: TextView
    private var showInterstitialAd = false
    private lateinit var noAppsInstalledText: TextView
    private lateinit var unlockFeatureButton: Button

    /**
     * newState holds the outcome of the latest updateUIOnResume, and oldState the value from the
     * resume before it; both start at NONE, so the first resume never shows a dialog.
     */
    private var newState = State.NONE
    private var oldState = State.NONE

    /**
     * Finishes directly rather than calling the superclass.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_detail)

        // A missing extra becomes the literal string "null" through toString, not a Kotlin null.
        categorySelected = intent.getStringExtra("Current Category").toString()
        isFileType = intent.getBooleanExtra("Category_File_Type", false)
        areAppsAvailable = intent.getBooleanExtra("ARE_APPS_AVAILABLE", false)

        sendAnalyticsEvent("CATEGORY_SELECTED", categorySelected)

        clearDefaultsButton = findViewById(R.id.category_details_clear_defaults_Button)
        setDefaultsButton = findViewById(R.id.category_details_set_defaults_Button)
        categoryApplicationsRecyclerView =
            findViewById(R.id.category_details_applications_recycler_view)
        bottomViewSwitcher = findViewById(R.id.bottom_view_switcher)
        getProButton = findViewById(R.id.category_details_get_pro_button)
        additionalInfo = findViewById(R.id.category_detail_additional_info)
        noAppsInstalledText = findViewById(R.id.category_details_no_app_installed_text)
        unlockFeatureButton = findViewById(R.id.category_details_unlock_feature_button)

        categoryApplicationsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this@CategoryDetailsActivity,
                DividerItemDecoration.VERTICAL
            )
        )
        categoryApplicationsRecyclerView.layoutManager = LinearLayoutManager(this)

        // Throws if the activity's theme provides no support action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = AppConstants.getDisplayName(categorySelected)
        supportActionBar!!.setIcon(appUtility.getIconForFunction(categorySelected))

        // Loaded once here and loaded again on every resume in updateUIOnResume.
        categoryResolveList = appUtility.getApplicationsForFunction(categorySelected)

        clearDefaultsButton.setOnClickListener {
            clearDefault()
        }

        setDefaultsButton.setOnClickListener {
            setDefault()
        }

        getProButton.setOnClickListener {
            startActivityForProVersion(false)
        }

        unlockFeatureButton.setOnClickListener {
            initiateUnlockFeature()
        }

        // Sizes the switcher to its displayed child only, not its largest child.
        bottomViewSwitcher.setMeasureAllChildren(false)

        setupRewardAdsListener(this)

        checkProFunctionality()

        initiateAds(true)

        setupAdditionalInfo()

    }

    /**
     * Pro builds show child 0. Non-pro builds show child 1 only for pro categories and otherwise
     * keep the layout's initial child.
     */
    private fun checkProFunctionality() {
        if (DefaultAppsApplication.isProBuild()) {
            bottomViewSwitcher.setDisplayedChild(0)
        } else {
            if (AppConstants.isProCategory(categorySelected)) {
                bottomViewSwitcher.setDisplayedChild(1)
            }
        }
    }

    override fun onRewardAdLoaded() {
    }

    /**
     * Example: the first resume sets HAS_DEFAULT from NONE, so no dialog. After a clear, the next
     * resume copies HAS_DEFAULT into oldState, computes NO_DEFAULTS and shows the cleared dialog.
     * Transitions involving NONE show nothing.
     */
    private fun checkStateChange() {
        if (oldState != State.NONE && oldState != newState) {
            if (oldState == State.HAS_DEFAULT && newState == State.NO_DEFAULTS) {
                showDefaultClearedDialog()
            } else if (oldState == State.NO_DEFAULTS && newState == State.HAS_DEFAULT) {
                showDefaultSetDialog()
            }
        }
    }

    /**
     * Sets the shared shouldRefersh flag on CategoryHomeFragment before delegating the clear to
     * the base activity. The result is only detected on the next onResume.
     */
    private fun clearDefault() {
        CategoryHomeFragment.shouldRefersh = true
        onClearDefaultClicked(categorySelected)
        sendAnalyticsEvent("CLEAR_DEFAULT", categorySelected)
        showInterstitialAd = true
    }

    /**
     * Unlocking lasts only for this activity instance, because a new onCreate runs
     * checkProFunctionality again and shows child 1 for pro categories.
     */
    private fun initiateUnlockFeature() {
        if (mRewardedAd != null) {
            // The reward callback switches to child 0, the same child pro builds show.
            mRewardedAd?.show(this) {
                bottomViewSwitcher.setDisplayedChild(0)
            }
        } else {
            Toast.makeText(this, "Couldn't load ad. Please try again later.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Mirrors clearDefault. The SET_DEFAULT outcome is likewise picked up by the next onResume.
     */
    private fun setDefault() {
        CategoryHomeFragment.shouldRefersh = true
        onSetDefaultClicked(categorySelected)
        sendAnalyticsEvent("SET_DEFAULT", categorySelected)
        showInterstitialAd = true
    }

    private fun setupAdditionalInfo() {
        if (!isFileType) {
            additionalInfo.visibility = View.GONE
        } else {
            additionalInfo.visibility = View.VISIBLE
            additionalInfo.text =
                "MIME Type: " + appUtility.getMimeTypeForFunction(categorySelected) + "\nNote: If you do not see a particular app for this file type, please reach out to the developer of the app to check if they support this MIME type"
        }
    }


    /**
     * In non-pro builds, the OK button, cancel and dismiss each request an interstitial, and "Get
     * Pro" opens the upgrade screen. Pro builds get only a plain OK.
     */
    private fun showDefaultClearedDialog() {
        val builder = AlertDialog.Builder(this@CategoryDetailsActivity)
        builder.setPositiveButton(
            "OK!"
        ) { dialog, id -> if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
        builder.setMessage("Your default app for $categorySelected was successfully cleared")
        if (!DefaultAppsApplication.isProBuild()) {
            builder.setNegativeButton("Get Pro") { dialog, id -> startActivityForProVersion(false) }
            builder.setOnCancelListener { if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
            builder.setOnDismissListener { if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Same structure as showDefaultClearedDialog, with a message for a newly set default.
     */
    private fun showDefaultSetDialog() {
        val builder = AlertDialog.Builder(this@CategoryDetailsActivity)
        builder.setPositiveButton(
            "OK!"
        ) { dialog, id -> if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
        builder.setMessage("Your default app was successfully set for $categorySelected")
        if (!DefaultAppsApplication.isProBuild()) {
            builder.setNegativeButton("Get Pro") { dialog, id -> startActivityForProVersion(false) }
            builder.setOnCancelListener { if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
            builder.setOnDismissListener { if (!DefaultAppsApplication.isProBuild()) showInterstitialAd() }
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Returning true keeps the menu enabled even when nothing is inflated in pro builds.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!DefaultAppsApplication.isProBuild()) {
            menuInflater.inflate(R.menu.category_detail_menu, menu)
        }
        return true
    }

    /**
     * Up navigation finishes the screen. "Get Pro" starts the upgrade and still falls through to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.action_get_pro) {
            startActivityForProVersion(false)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * newState must be copied before updateUIOnResume overwrites it, otherwise checkStateChange
     * would compare a value with itself.
     */
    override fun onResume() {
        super.onResume()
        oldState = newState
        updateUIOnResume()
        checkStateChange()
    }

    /**
     * When no apps are available, the list is not rebuilt and newState is left as it was.
     * Otherwise defaultAppFound is forced non-null, so a null result throws.
     */
    private fun updateUIOnResume() {
        if (!areAppsAvailable) {
            noAppsInstalledText.visibility = View.VISIBLE
            clearDefaultsButton.visibility = View.GONE
            setDefaultsButton.visibility = View.GONE
        } else {
            noAppsInstalledText.visibility = View.GONE
            categoryResolveList = appUtility.getApplicationsForFunction(categorySelected)
            val defaultAppFound =
                appUtility.getCurrentDefaultAppForFunction(categorySelected)
            categoryDetailsRecyclerAdapter =
                CategoryDetailsRecyclerAdapter(categoryResolveList, categorySelected, appUtility)
            categoryApplicationsRecyclerView.adapter = categoryDetailsRecyclerAdapter
            // The system resolver ("android") being the default means no app is set as default
            if ("android" == defaultAppFound!!.activityInfo.packageName) {
                clearDefaultsButton.visibility = View.GONE
                setDefaultsButton.visibility = View.VISIBLE
                newState = State.NO_DEFAULTS
            } else {
                // Example: with two handlers and a real default, the clear button shows and the
                // state is HAS_DEFAULT. With one handler that is already the default, both buttons
                // hide and newState keeps its previous value.
                if (categoryResolveList.size > 1) {
                    clearDefaultsButton.visibility = View.VISIBLE
                    setDefaultsButton.visibility = View.GONE
                    newState = State.HAS_DEFAULT
                } else {
                    clearDefaultsButton.visibility = View.GONE
                    setDefaultsButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * NONE marks that no resume has computed a state yet.
     */
    enum class State {
        NO_DEFAULTS, HAS_DEFAULT, NONE
    }
}
