/*
 * Drives the category details screen with two browsers installed in every test. The tests open the
 * screen with the extras it reads and check which app is marked default. Each clear or set action
 * must pass through the helper's Continue. After pause and resume, the tests check the result
 * dialog and what its buttons start. The locked file types of the free build and the no-apps state
 * are covered too.
 */
package com.obranex.defaultapps.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.TestApps
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.activity.HelperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CategoryDetailsTest {
    /**
     * The field initialiser and the init block run for each test instance, so every test starts
     * with both browsers installed and none preferred.
     */
    private val browserOne = TestApps.install("org.browser.one", "Browser One", TestApps.browserFilter())

    init {
        TestApps.install("org.browser.two", "Browser Two", TestApps.browserFilter())
    }

    /**
     * The extras are the category key, whether it is a file type and whether any app handles it;
     * setup runs create through resume.
     */
    private fun open(category: String, fileType: Boolean = false, appsAvailable: Boolean = true) =
        Robolectric.buildActivity(CategoryDetailsActivity::class.java, Intent()
            .putExtra("Current Category", category)
            .putExtra("Category_File_Type", fileType)
            .putExtra("ARE_APPS_AVAILABLE", appsAvailable)).setup()

    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    /** Runs the helper's Continue for the action just clicked and returns what the action started. */
    private fun continueHelper(activity: Activity, type: String): Intent {
        val helper = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HelperActivity::class.java.name, helper.intent.component!!.className)
        assertEquals(type, helper.intent.getStringExtra("HELPER"))
        // RESULT_OK is what Continue sends; a cancel starts nothing, as HelperActivityTest shows.
        shadowOf(activity).receiveResult(helper.intent, Activity.RESULT_OK, null)
        return shadowOf(activity).nextStartedActivity
    }

    private fun latestDialog(): AlertDialog {
        // Idles first so a dialog queued by the resume is showing before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun clearingTheDefaultOpensAppDetailsThenSaysClearedAndShowsInterstitial() {
        TestApps.makeDefault(browserOne, TestApps.browserFilter())
        val controller = open("Web Browser")
        val activity = controller.get()
        assertEquals("Web Browser", activity.supportActionBar!!.title)
        // The screen is expected to log a selection event naming the category under the analytics
        // tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics")
            .any { it.msg == "select_item item_id=CATEGORY_SELECTED, item_name=Web Browser" })
        val list = activity.findViewById<RecyclerView>(R.id.category_details_applications_recycler_view)
        shadowOf(Looper.getMainLooper()).idle()
        // Maps each row's app name to the visibility of its default marker; only the default,
        // Browser One, shows it.
        val markers = (0 until list.childCount).associate { row ->
            list.getChildAt(row).findViewById<TextView>(R.id.category_detail_list_item_appName).text.toString() to
                list.getChildAt(row).findViewById<ImageView>(R.id.category_detail_list_item_appIsDefault).visibility
        }
        assertEquals(mapOf("Browser One" to View.VISIBLE, "Browser Two" to View.GONE), markers)
        // With a default set, the additional info and the set button stay hidden.
        assertEquals(View.GONE, activity.visibility(R.id.category_detail_additional_info))
        assertEquals(View.GONE, activity.visibility(R.id.category_details_set_defaults_Button))

        activity.findViewById<View>(R.id.category_details_clear_defaults_Button).performClick()
        val details = continueHelper(activity, "CLEAR_DEFAULT")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:org.browser.one", details.dataString)

        // Stands for the user clearing defaults in settings; pause then resume makes the screen
        // re-read the default and show the cleared dialog.
        TestApps.packageManager.clearPackagePreferredActivities("org.browser.one")
        controller.pause().resume()
        val dialog = latestDialog()
        assertEquals("Your default app for Web Browser was successfully cleared",
            dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The positive button is expected to show an interstitial, which is logged under the Ads
        // tag.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "interstitial interstitial-ad-unit shown" })
    }

    @Test
    fun settingTheDefaultStartsTheCategoryIntentThenSaysSetWithGetPro() {
        val controller = open("Web Browser")
        val activity = controller.get()
        // No default is set in this test, so the clear button is hidden.
        assertEquals(View.GONE, activity.visibility(R.id.category_details_clear_defaults_Button))
        activity.findViewById<View>(R.id.category_details_set_defaults_Button).performClick()
        // For SET_DEFAULT, Continue starts the category intent itself, a VIEW of an http link, so
        // the system offers its chooser.
        val chooser = continueHelper(activity, "SET_DEFAULT")
        assertEquals(Intent.ACTION_VIEW, chooser.action)
        assertEquals("http", chooser.data!!.scheme)

        // Stands for choosing Always in that chooser.
        TestApps.makeDefault(browserOne, TestApps.browserFilter())
        controller.pause().resume()
        val dialog = latestDialog()
        assertEquals("Your default app was successfully set for Web Browser",
            dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The negative button of the set dialog is expected to open the pro app's store page.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun proCategoryInFreeBuildUnlocksThroughRewardedAd() {
        TestApps.install("org.player", "Player", IntentFilter(Intent.ACTION_VIEW, "audio/*").apply {
            addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = open("Audio (.mp3)", fileType = true).get()
        // The title drops the " (.mp3)" hint, as getDisplayName does.
        assertEquals("Audio", activity.supportActionBar!!.title)
        assertTrue(activity.findViewById<TextView>(R.id.category_detail_additional_info).text
            .startsWith("MIME Type: audio/mpeg"))
        val switcher = activity.findViewById<ViewSwitcher>(R.id.bottom_view_switcher)
        // Child 1 is the locked panel shown for a file type in the free build; the unlock button
        // is expected to switch to child 0, the actions.
        assertEquals(1, switcher.displayedChild)
        activity.findViewById<View>(R.id.category_details_unlock_feature_button).performClick()
        assertEquals(0, switcher.displayedChild)

        shadowOf(activity).clickMenuItem(R.id.action_get_pro)
        assertEquals("https://play.google.com/store/apps/details?id=com.obranex.defaultapps.pro",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun noAppsInstalledHidesButtonsAndUpFinishes() {
        // With ARE_APPS_AVAILABLE false, the screen shows the no-app text and hides both actions.
        val activity = open("Camera", appsAvailable = false).get()
        assertEquals(View.VISIBLE, activity.visibility(R.id.category_details_no_app_installed_text))
        assertEquals(View.GONE, activity.visibility(R.id.category_details_clear_defaults_Button))
        assertEquals(View.GONE, activity.visibility(R.id.category_details_set_defaults_Button))
        // The up item is expected to finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
