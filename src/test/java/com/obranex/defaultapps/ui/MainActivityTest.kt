/*
 * Checks the main screen: its toolbar, three tabs, the version in the drawer and the banner. It
 * also checks what each drawer item starts, that back closes an open drawer before finishing, and
 * that the review request falls back to the store page.
 */
package com.obranex.defaultapps.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.HelperActivity
import com.obranex.defaultapps.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built as a field, so each test gets a new, fully set up activity.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)
    private val navigation = activity.findViewById<NavigationView>(R.id.navigation_view)

    /**
     * Calls the listener with the menu's own item and returns the activity that this started.
     */
    private fun select(itemId: Int): Intent {
        activity.onNavigationItemSelected(navigation.menu.findItem(itemId))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun startShowsToolbarTabsVersionAndBanner() {
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Categories", "File Types", "All Defaults"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(activity.supportActionBar!!.isShowing)
        assertEquals("v 1.0", activity.findViewById<TextView>(R.id.nav_version_id).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
        // The banner's load is expected to be logged under the Ads tag.
        assertTrue(ShadowLog.getLogsForTag("Ads").any { it.msg == "banner loaded" })
        assertTrue(navigation.menu.findItem(R.id.nav_menu_item_get_pro_app) != null)
    }

    @Test
    fun drawerItemsOpenHelperStorePagesAndForm() {
        // Both how-to items open the helper with its type and HIDE_BUTTONS true, the guide mode.
        for ((item, type) in listOf(R.id.nav_menu_item_how_to_set_default to "SET_DEFAULT",
                R.id.nav_menu_item_how_to_clear_default to "CLEAR_DEFAULT")) {
            val helper = select(item)
            assertEquals(HelperActivity::class.java.name, helper.component!!.className)
            assertEquals(type, helper.getStringExtra("HELPER"))
            assertTrue(helper.getBooleanExtra("HIDE_BUTTONS", false))
        }
        val store = "https://play.google.com/store/apps/details?id="
        // Rate opens this app's store page, Get Pro opens the pro app's page, and the feature item
        // opens a form link.
        assertEquals(store + "com.obranex.defaultapps", select(R.id.nav_menu_item_rate_app).dataString)
        assertEquals(store + "com.obranex.defaultapps.pro", select(R.id.nav_menu_item_get_pro_app).dataString)
        assertEquals("https://forms.example/feature-request", select(R.id.nav_menu_item_feature_request).dataString)
    }

    @Test
    fun backClosesOpenDrawerFirst() {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        // The close animates: a second of looper time and then the last scroll frame are needed
        // before the drawer reports closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // the frame that ends the closing slide
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        // Back finishes the activity only once the drawer is closed.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reviewFallsBackToStorePageWithoutPlayStore() {
        // The review flow answers asynchronously, so the loop idles and waits up to 50 times 100
        // ms, five seconds in all, for a started activity.
        activity.askForReview()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(activity).peekNextStartedActivity() != null) break
            Thread.sleep(100)
        }
        // With no store app present, the fallback is the free app's store page, and the rate click
        // is logged.
        assertEquals("https://play.google.com/store/apps/details?id=com.obranex.defaultapps",
            shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics")
            .any { it.msg == "select_item item_id=RATE_APP, item_name=RATE_APP_CLICKED" })
    }
}
