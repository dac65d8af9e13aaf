/*
 * Checks how the app turns category labels, MIME types and intent filters into text. AppConstants
 * drops an extension hint and marks file-type categories as pro. MimeType maps a filter's types to
 * a string resource. PackageInfo joins the labels of the filters added to it into one summary.
 */
package com.obranex.defaultapps.utility

import android.content.Intent
import android.content.IntentFilter
import com.obranex.defaultapps.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilityRulesTest {
    /**
     * Adds the categories first, then runs build on the filter, so each test can add schemes,
     * authorities or types.
     */
    private fun filter(vararg categories: String, build: IntentFilter.() -> Unit) =
        IntentFilter(Intent.ACTION_VIEW).apply { categories.forEach { addCategory(it) }; build() }

    /**
     * init must run before add. The package is not installed, and the last test expects the label
     * to be the package name itself.
     */
    private fun summary(vararg filters: IntentFilter) = PackageInfo().apply {
        init(RuntimeEnvironment.getApplication(), "org.not.installed")
        filters.forEach { add(it) }
    }

    @Test
    fun displayNameDropsOnlyTheExtensionHintAndFileTypesArePro() {
        assertEquals("PDF", AppConstants.getDisplayName("PDF (.pdf)"))
        assertEquals("Feature Request", AppConstants.getDisplayName("Feature Request"))
        assertTrue(AppConstants.isProCategory("PDF (.pdf)"))
        assertFalse(AppConstants.isProCategory("Web Browser"))
    }

    @Test
    fun filterTypesMapToTheirFileType() {
        val mimeType = MimeType.getSingleton()
        // A filter keeps a wildcard type such as audio/* as its base type alone.
        assertEquals(R.string.mimetype_category_audio, mimeType.getCategoryResId(setOf("audio")))
        assertEquals(R.string.mimetype_category_pdf, mimeType.getCategoryResId(setOf("application/pdf")))
        // One type with no file type does not stop text/plain from giving the text resource.
        assertEquals(R.string.mimetype_category_text, mimeType.getCategoryResId(sortedSetOf("application/zip", "text/plain")))
        // -1 means no type in the set maps to a file type.
        assertEquals(-1, mimeType.getCategoryResId(setOf("application/zip")))
    }

    @Test
    fun allDefaultsSummaryListsCategoriesBeforeSchemesThenHosts() {
        val home = filter(Intent.CATEGORY_HOME) {}
        val browser = filter(Intent.CATEGORY_BROWSABLE) { addDataScheme("http"); addDataAuthority("a.b", "8080") }
        // The home filter gives its category label, and the browser filter adds host:port after
        // its label. Filters are joined by a comma with no space.
        assertEquals("Home Launcher,Web Browser - a.b:8080", summary(home, browser).toSimpleString())
        // A default-category filter with only a scheme gives the bare scheme.
        assertEquals("geo", summary(filter(Intent.CATEGORY_DEFAULT) { addDataScheme("geo") }).toSimpleString())
        // A type filter gives the file-type label with its extension hint, the form getDisplayName
        // strips.
        assertEquals("Video (.mp4)", summary(filter(Intent.CATEGORY_DEFAULT) { addDataType("video/*") }).toSimpleString())
        assertEquals("org.not.installed", summary().label)
    }
}
