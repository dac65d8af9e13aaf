/*
 * Checks the helper screen shown before clearing or setting a default: its do-not-show box,
 * leaving without Continue, and the guide mode opened from the drawer. The first two tests then
 * open the details screen to see how the helper's outcome changes what its buttons start.
 */
package com.obranex.defaultapps.ui

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ViewSwitcher
import androidx.appcompat.app.ActionBar
import com.obranex.defaultapps.TestApps
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.activity.HelperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelperActivityTest {
    private fun helper(type: String, hideButtons: Boolean = false) =
        Robolectric.buildActivity(HelperActivity::class.java, Intent()
            .putExtra("HELPER", type).putExtra("HIDE_BUTTONS", hideButtons)).setup().get()

    /**
     * Builds a Web Browser details screen with two browsers and Browser One as default, so the
     * clear button is shown.
     */
    private fun details(): CategoryDetailsActivity {
        val browser = TestApps.install("org.browser.one", "Browser One", TestApps.browserFilter())
        TestApps.install("org.browser.two", "Browser Two", TestApps.browserFilter())
        TestApps.makeDefault(browser, TestApps.browserFilter())
        return Robolectric.buildActivity(CategoryDetailsActivity::class.java, Intent()
            .putExtra("Current Category", "Web Browser").putExtra("ARE_APPS_AVAILABLE", true)).setup().get()
    }

    @Test
    fun doNotShowAgainSkipsTheHelperForThatTypeOnly() {
        val helper = helper("CLEAR_DEFAULT")
        // Each helper type shows its own child of the switcher: 0 for clearing, 1 for setting.
        assertEquals(0, helper.findViewById<ViewSwitcher>(R.id.scroll_view_switcher).displayedChild)
        helper.findViewById<CheckBox>(R.id.helper_do_not_show).isChecked = true
        helper.findViewById<View>(R.id.continue_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(helper).resultCode)
        assertTrue(helper.isFinishing)

        // The choice is expected to carry into a new activity. Clear now starts the settings
        // screen directly, with request code -1 as a plain start gives.
        val activity = details()
        activity.findViewById<View>(R.id.category_details_clear_defaults_Button).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals(-1, started.requestCode)
        // Called directly to show that set still goes through its helper, so the box only affects
        // the type it was ticked for.
        activity.onSetDefaultClicked("Web Browser")
        assertEquals(HelperActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingTheHelperWithoutContinueStartsNothing() {
        val helper = helper("SET_DEFAULT")
        assertEquals(1, helper.findViewById<ViewSwitcher>(R.id.scroll_view_switcher).displayedChild)
        // Leaving by the up arrow answers RESULT_CANCELED.
        shadowOf(helper).clickMenuItem(android.R.id.home)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(helper).resultCode)

        val activity = details()
        activity.findViewById<View>(R.id.category_details_clear_defaults_Button).performClick()
        val request = shadowOf(activity).nextStartedActivity
        // A cancelled helper result must start nothing further.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun guideFromTheDrawerHidesButtonsAndShowsUpArrow() {
        // HIDE_BUTTONS is what the drawer's how-to items send. The guide then has no Continue or
        // checkbox and shows the How To title with an up arrow.
        val helper = helper("SET_DEFAULT", hideButtons = true)
        assertEquals(View.GONE, helper.findViewById<View>(R.id.continue_button).visibility)
        assertEquals(View.GONE, helper.findViewById<View>(R.id.helper_do_not_show).visibility)
        assertEquals("How To", helper.supportActionBar!!.title)
        assertTrue(helper.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }
}
