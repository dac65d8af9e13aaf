/*
 * Guide screen shown before the user clears or sets a default app. When opened by BaseActivity's
 * click handlers, it appears as a dialog. Tapping Continue returns RESULT_OK and can store a
 * do-not-show flag. With INTENT_HIDE_BUTTONS set, it shows the same guide full screen with up
 * navigation and no buttons.
 */
package com.obranex.defaultapps.ui.activity

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ViewSwitcher
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.utility.AppConstants

class HelperActivity : BaseActivity() {

    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var type: String
    private var hideButtons: Boolean = false
    private lateinit var continueButton: Button
    private lateinit var doNotShowAgain: CheckBox

    /**
     * Writes false under the same key BaseActivity reads, so later clicks skip the helper. commit
     * writes synchronously, before finish runs.
     */
    private fun saveToPreferences(type: String) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putBoolean(type, false)
        editor.commit()
    }

    /**
     * Child 0 is the clear guide and child 1 is the set guide. Any other type leaves the switcher
     * on its default child.
     */
    private fun setupScrollView(type: String) {
        if (type == INTENT_CLEAR_DEFAULT) {
            viewSwitcher.displayedChild = 0
        } else if (type == INTENT_SET_DEFAULT) {
            viewSwitcher.displayedChild = 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the string "null", which matches neither guide type.
        type = intent.getStringExtra(INTENT_HELPER).toString()
        hideButtons = intent.getBooleanExtra(INTENT_HIDE_BUTTONS, false)
        // The theme is chosen before setContentView so that it applies to the inflated layout.
        if (hideButtons) {
            setTheme(R.style.AppTheme)
        } else {
            setTheme(android.R.style.Theme_Material_Dialog_NoActionBar)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            setFinishOnTouchOutside(false)
        }
        setContentView(R.layout.activity_helper)
        continueButton = findViewById(R.id.continue_button)
        doNotShowAgain = findViewById(R.id.helper_do_not_show)
        viewSwitcher = findViewById(R.id.scroll_view_switcher)
        setupScrollView(type)
        continueButton.setOnClickListener {
            //Do not show again clicked
            if (doNotShowAgain.isChecked) {
                saveToPreferences(type)
            }
            setResult(RESULT_OK)
            finish()
        }
        if (hideButtons) {
            doNotShowAgain.visibility = View.GONE
            continueButton.visibility = View.GONE
            // Relies on an action bar, which is only reached on the AppTheme path, not the dialog
            // theme.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setTitle(AppConstants.getDisplayName("How To"))
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
