package com.obranex.defaultapps

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric, the host here: `mvn test -Dtest=StartApp` launches
 * MainActivity and prints what its screen shows. Not one of the tests (its name keeps it out).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun launchMainActivity() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        println("${activity.supportActionBar!!.title}  ${activity.findViewById<TextView>(R.id.nav_version_id).text}")
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text!! })
        val list = activity.supportFragmentManager.fragments[0].view as RecyclerView
        for (row in 0 until list.childCount) {
            val view = list.getChildAt(row)
            println("  " + view.findViewById<TextView>(R.id.categoryName).text + ": " +
                view.findViewById<TextView>(R.id.currentDefaultAppName).text)
        }
    }
}
