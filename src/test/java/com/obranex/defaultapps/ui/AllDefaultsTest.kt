/*
 * Checks the third tab, which lists apps holding a default. One browser made default for
 * example.com links appears as one row naming the category and host. Its clear button goes through
 * the helper screen to the system's app-details screen for that package.
 */
package com.obranex.defaultapps.ui

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obranex.defaultapps.TestApps
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.HelperActivity
import com.obranex.defaultapps.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllDefaultsTest {
    @Test
    fun listsPackagesWithDefaultsAndClearsThroughHelper() {
        val filter = TestApps.browserFilter("example.com")
        TestApps.makeDefault(TestApps.install("org.browser", "Browser", filter), filter)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // Index 2 is the All Defaults tab; idling the main looper afterward lets the pager build
        // that page.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.fragment_clear_all_defaults_listView)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertEquals("Browser", row.findViewById<TextView>(
            R.id.fragment_clear_all_defaults_list_item_application_name).text)
        assertEquals("Web Browser - example.com", row.findViewById<TextView>(
            R.id.fragment_clear_all_defaults_list_item_application_category).text)

        row.findViewById<TextView>(R.id.fragment_clear_all_defaults_list_item_clearDefaultButton).performClick()
        // The clear button first starts the helper for a result, not the settings screen.
        val helper = shadowOf(activity).nextStartedActivityForResult
        assertEquals(HelperActivity::class.java.name, helper.intent.component!!.className)
        assertEquals("CLEAR_DEFAULT", helper.intent.getStringExtra("HELPER"))
        // RESULT_OK stands for the helper's Continue; only then does the activity start the
        // app-details screen.
        shadowOf(activity).receiveResult(helper.intent, Activity.RESULT_OK, null)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        // The data is the package URI that getIntentForApplicationInfo builds.
        assertEquals("package:org.browser", details.dataString)
    }
}
