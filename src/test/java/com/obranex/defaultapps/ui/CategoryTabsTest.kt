/*
 * Checks the first two tabs of the main screen. Each row shows a category's icon, name and current
 * default, or says that no app is installed or no default is set. File-type rows also show their
 * MIME type. A tap opens the details screen with the three extras it reads. Coming back after a
 * default changes is expected to give the list a new adapter.
 */
package com.obranex.defaultapps.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.TestApps
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen qualifier lets all eight category rows be laid out as children, so the test can
 * read rows by index.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class CategoryTabsTest {
    /**
     * Idles so the pager's fragments exist; index 0 is the categories page and index 1 the file
     * types page.
     */
    private fun tab(activity: MainActivity, index: Int): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments[index].view as RecyclerView
    }

    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)

    @Test
    fun categoriesShowEachDefaultAndOpenDetails() {
        val browser1 = TestApps.install("org.browser.one", "Browser One", TestApps.browserFilter())
        TestApps.install("org.browser.two", "Browser Two", TestApps.browserFilter())
        TestApps.install("org.dialer", "Dialer", IntentFilter(Intent.ACTION_DIAL).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("tel") })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val list = tab(controller.get(), 0)
        // Eight rows, one for each category DefaultAppHandler registers without a MIME type.
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals("Web Browser", list.text(0, R.id.categoryName).text)
        assertEquals(R.drawable.ic_web_browser, shadowOf(list.getChildAt(0)
            .findViewById<ImageView>(R.id.categoryImage).drawable).createdFromResId)
        // Two browsers and no preferred one give No Default Set; nothing handles the home intent,
        // so row 1 says No App Installed; the lone dialer resolves as default by itself.
        assertEquals("No Default Set", list.text(0, R.id.currentDefaultAppName).text)
        assertEquals("No App Installed", list.text(1, R.id.currentDefaultAppName).text)
        assertEquals("Dialer", list.text(2, R.id.currentDefaultAppName).text)
        // Rows for the other categories hide the MIME type view, since their MIME type is empty.
        assertEquals(View.GONE, list.text(2, R.id.category_mime_type).visibility)

        list.getChildAt(1).performClick()
        val details = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CategoryDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Home Launcher", details.getStringExtra("Current Category"))
        assertEquals(false, details.getBooleanExtra("Category_File_Type", true))
        assertEquals(false, details.getBooleanExtra("ARE_APPS_AVAILABLE", true))

        // Coming back rebuilds the list with the default chosen meanwhile.
        TestApps.makeDefault(browser1, TestApps.browserFilter())
        val adapter = list.adapter
        controller.pause().resume()
        val rebuilt = tab(controller.get(), 0)
        assertNotSame(adapter, rebuilt.adapter)
        assertEquals("Browser One", rebuilt.text(0, R.id.currentDefaultAppName).text)
    }

    @Test
    fun fileTypesShowMimeTypeAndOpenDetailsAsFileType() {
        TestApps.install("org.player", "Player", IntentFilter(Intent.ACTION_VIEW, "audio/*").apply {
            addCategory(Intent.CATEGORY_DEFAULT) })
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val list = tab(activity, 1)
        // Five file types. Row 0's title is Audio, without its extension hint, and the lone player
        // is its default.
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals("Audio", list.text(0, R.id.categoryName).text)
        assertEquals("audio/mpeg", list.text(0, R.id.category_mime_type).text)
        assertEquals("Player", list.text(0, R.id.currentDefaultAppName).text)
        list.getChildAt(0).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals("Audio (.mp3)", details.getStringExtra("Current Category"))
        assertEquals(true, details.getBooleanExtra("Category_File_Type", false))
        assertEquals(true, details.getBooleanExtra("ARE_APPS_AVAILABLE", false))
    }
}
