/*
 * Installs fake apps into Robolectric's package manager and can mark one as a default, so tests
 * decide which apps handle an intent before launching a screen. makeDefault takes the component
 * that install returns.
 */
package com.obranex.defaultapps

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo as AndroidPackageInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installs apps in Robolectric's package manager, the way a device holds them. */
object TestApps {
    val packageManager get() = RuntimeEnvironment.getApplication().packageManager

    fun install(packageName: String, label: String, filter: IntentFilter): ComponentName {
        val shadow = shadowOf(packageManager)
        shadow.installPackage(AndroidPackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })
        // The activity class is the package name plus ".Main"; org.browser gives org.browser.Main.
        val component = ComponentName(packageName, "$packageName.Main")
        shadow.addActivityIfNotPresent(component)
        shadow.addIntentFilterForActivity(component, filter)
        // With several matching apps and none preferred, resolveActivity then answers with the
        // chooser, as a device does.
        shadow.setShouldShowActivityChooser(true)
        return component
    }

    fun browserFilter(host: String? = null) = IntentFilter(Intent.ACTION_VIEW).apply {
        // Needed because DefaultAppHandler queries with MATCH_DEFAULT_ONLY, which skips filters
        // without this category.
        addCategory(Intent.CATEGORY_DEFAULT)
        addCategory(Intent.CATEGORY_BROWSABLE)
        addDataScheme("http")
        // Without a host the filter matches any http link; with one, such as example.com, it
        // matches only that host.
        if (host != null) addDataAuthority(host, null)
    }

    /** Makes the app the default for what the filter matches, as "Always" in the chooser does. */
    fun makeDefault(component: ComponentName, filter: IntentFilter) {
        @Suppress("DEPRECATION")
        packageManager.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_SCHEME, null, component)
    }
}
