package com.obranex.defaultapps.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.fragment.AllDefaultsFragment
import com.obranex.defaultapps.ui.fragment.CategoryHomeFragment

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
private val TAB_TITLES = arrayOf(
        R.string.tab_text_1,
        R.string.tab_text_2,
        R.string.tab_text_3
)

class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    // This must not exceed the size of TAB_TITLES, because getPageTitle indexes that array
    // directly.
    override fun getCount(): Int {
        // Show 3 total pages.
        return 3
    }

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            // Both tabs use one fragment class, and the position passed in picks categories (0) or
            // file types (1).
            0, 1 -> CategoryHomeFragment.newInstance(position)
            2 -> AllDefaultsFragment.newInstance()
            else -> AllDefaultsFragment.newInstance()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }
}
