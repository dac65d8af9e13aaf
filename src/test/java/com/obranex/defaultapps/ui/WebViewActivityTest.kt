/*
 * Builds WebViewActivity under Robolectric and checks that its web view loads the feature-request
 * form with JavaScript enabled and that the action bar shows the form's title with an up arrow.
 */
package com.obranex.defaultapps.ui

import android.webkit.WebView
import androidx.appcompat.app.ActionBar
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun showsTheFeatureRequestFormWithJavaScript() {
        // setup() takes the activity through create, start and resume, so its views and action bar
        // exist before the checks.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The Robolectric shadow records the URL given to loadUrl instead of fetching it.
        assertEquals("https://forms.example/feature-request", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("Feature Request", activity.supportActionBar!!.title)
        // The `and` keeps only the home-as-up bit of the option mask, so other display options
        // don't affect the check.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
    }
}
