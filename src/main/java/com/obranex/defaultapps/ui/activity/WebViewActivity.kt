/*
 * Shows the feature-request form in an embedded WebView with JavaScript on, under an action bar
 * that has an Up arrow and a display-name title.
 */
package com.obranex.defaultapps.ui.activity

import android.os.Bundle
import android.webkit.WebView
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.utility.AppConstants

class WebViewActivity : BaseActivity() {

    private lateinit var webView : WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.web_view)
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true
        webView.loadUrl("https://forms.example/feature-request")

        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = AppConstants.getDisplayName("Feature Request")
    }
}
