/*
 * Sets companion fields in onCreate that getDefaultAppHandler and isProBuild read, so both throw
 * on their lateinit fields if called before the Application's onCreate has run.
 */
package com.obranex.defaultapps

import android.app.Application
import com.obranex.defaultapps.utility.DefaultAppHandler

class DefaultAppsApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        defaultAppHandler = DefaultAppHandler(this)
    }

    companion object {
        /** The pro app's id, as the pro store link in BaseActivity names it. */
        private const val PRO_PACKAGE = "com.obranex.defaultapps.pro"
        private lateinit var instance: DefaultAppsApplication
        private lateinit var defaultAppHandler: DefaultAppHandler

        fun getDefaultAppHandler(): DefaultAppHandler = defaultAppHandler

        /**
         * True only when this install's package name equals the pro id exactly.
         */
        fun isProBuild(): Boolean = instance.packageName == PRO_PACKAGE
    }
}
