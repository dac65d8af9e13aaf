/*
 * Base fragment that fetches the application-wide DefaultAppHandler in onCreate, so subclasses can
 * use defaultAppHandler from onCreate onward.
 */
package com.obranex.defaultapps.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.obranex.defaultapps.DefaultAppsApplication
import com.obranex.defaultapps.utility.DefaultAppHandler

open class BaseFragment : Fragment() {
    lateinit var defaultAppHandler: DefaultAppHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        defaultAppHandler = DefaultAppsApplication.getDefaultAppHandler()
    }
}
