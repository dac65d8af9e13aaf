/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, and a tabbed ViewPager whose
 * pages come from SectionsPagerAdapter. onCreate must run first because it assigns the lateinit
 * drawer and navigation views, and later code reads them. Drawer selections start helper screens,
 * the rate and pro flows, or an external browser view. Each selection closes the drawer again, and
 * the Back key also closes an open drawer before it leaves the activity.
 */
package com.obranex.defaultapps.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.adapter.SectionsPagerAdapter

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener{
    private lateinit var versionText : TextView
    private lateinit var drawerLayout : DrawerLayout
    private lateinit var navigationView : NavigationView
    private var actionBarDrawerToggle : ActionBarDrawerToggle? = null

    /**
     * Builds the drawer's version label from this package's own PackageInfo, so "1.2" becomes "v
     * 1.2".
     */
    private fun getAppVersionName() : String{
        return try{
            "v ${packageManager.getPackageInfo(
                packageName,
                0
            ).versionName}"
        }catch (exception: PackageManager.NameNotFoundException){
            exception.printStackTrace()
            ""
        }
    }

    /**
     * Only pro builds lose the "get pro" drawer entry; every other build keeps it visible.
     */
    private fun removeProMenuItem(){
        if(DefaultAppsApplication.isProBuild()){
            navigationView.menu.removeItem(R.id.nav_menu_item_get_pro_app)
        }
    }

    /**
     * Back first closes an open drawer and stays on this screen; only a closed drawer lets the
     * activity finish.
     */
    override fun onBackPressed() {
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START)
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The toolbar has to be the support action bar before the toggle is attached to it.
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer_layout)
        actionBarDrawerToggle = ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.nav_open,R.string.nav_close)
        // Sets the toggle's hamburger or arrow icon to match whether the drawer is open right now.
        actionBarDrawerToggle!!.syncState()

        navigationView = findViewById(R.id.navigation_view)
        versionText = findViewById(R.id.nav_version_id)

        navigationView.setNavigationItemSelectedListener(this)

        val sectionsPagerAdapter =
                SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Makes one tab per adapter page and keeps the tabs and swipes in step.
        tabs.setupWithViewPager(viewPager)

        versionText.text = getAppVersionName()

        initiateAds(false)

        // Must come after navigationView is assigned above, or reading the lateinit field throws.
        removeProMenuItem()

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Both helper entries open HelperActivity, differing only in the mode extra, with its
            // buttons hidden because it is opened from the menu.
            R.id.nav_menu_item_how_to_set_default -> {
                val intent = Intent(this, HelperActivity::class.java).apply {
                    putExtra(INTENT_HELPER, INTENT_SET_DEFAULT)
                    putExtra(INTENT_HIDE_BUTTONS, true)
                }
                startActivity(intent)
            }
            R.id.nav_menu_item_how_to_clear_default ->{
                val intent = Intent(this, HelperActivity::class.java).apply {
                    putExtra(INTENT_HELPER, INTENT_CLEAR_DEFAULT)
                    putExtra(INTENT_HIDE_BUTTONS, true)
                }
                startActivity(intent)
            }
            R.id.nav_menu_item_rate_app ->{
                showRateAppFallback()
            }
            R.id.nav_menu_item_get_pro_app ->{
                startActivityForProVersion(false)
            }
            R.id.nav_menu_item_feature_request ->{
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://forms.example/feature-request")
                startActivity(intent)
            }
        }
        // The drawer closes for every item, including ids that match no branch.
        drawerLayout.closeDrawer(GravityCompat.START)
        // Returning true marks the tapped item as selected in the drawer.
        return true
    }

}
