/*
 * Lists each package that has preferred activities, one row per package, and forwards a row's
 * clear button to the hosting MainActivity. On every onResume, loadDefaultApps asks the
 * PackageManager for the preferred activities and their intent filters and merges the filters into
 * one PackageInfo per package. It then refills defaultAppList, and a new adapter over that list is
 * attached to the RecyclerView that onCreateView set up. Because of this, each return to the
 * fragment reloads the list from the PackageManager.
 */
package com.obranex.defaultapps.ui.fragment

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.MainActivity
import com.obranex.defaultapps.ui.adapter.ClearAllDefaultsRecyclerAdapter
import com.obranex.defaultapps.utility.PackageInfo
import java.util.TreeMap

class AllDefaultsFragment : BaseFragment() {

    private lateinit var defaultRecylcerView: RecyclerView
    private lateinit var clearAllDefaultsRecyclerAdapter: ClearAllDefaultsRecyclerAdapter
    private var defaultAppList: MutableList<PackageInfo>? = null

    companion object {

        fun newInstance(): AllDefaultsFragment {
            val fragment = AllDefaultsFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    // Groups the preferred activities and their intent filters by package name
    private fun loadDefaultApps() {
        val prefFilters = ArrayList<IntentFilter>()
        val prefActivities = ArrayList<ComponentName>()
        // Both lists are filled in parallel, so the filter at index i belongs to the activity at
        // index i, and the loop below relies on that pairing. The null package argument requests
        // entries for every package.
        activity!!.applicationContext.packageManager.getPreferredActivities(prefFilters, prefActivities, null)
        // Keying by package name means a package with two preferred activities becomes one
        // PackageInfo holding both filters. The TreeMap also orders the rows by package name.
        val defaultMap = TreeMap<String, PackageInfo>()
        val count = prefActivities.size
        for (i in 0 until count) {

            val componentName = prefActivities[i]
            val filter = prefFilters[i]
            val name = componentName.packageName
            if (defaultMap[name] == null) {
                val packageInfo = PackageInfo()
                // init runs only for the first activity of each package; every later activity of
                // that package just adds its filter in the else branch.
                packageInfo.init(activity!!.baseContext, name)
                packageInfo.add(filter)
                defaultMap[name] = packageInfo
            } else {
                defaultMap[name]!!.add(filter)
            }
        }
        // The same list object is cleared and refilled rather than replaced, so it never holds
        // rows from an earlier load.
        if (defaultAppList == null) {
            defaultAppList = ArrayList<PackageInfo>()
        }
        defaultAppList!!.clear()
        defaultAppList!!.addAll(defaultMap.values)
    }

    /**
     * This logs an analytics event, then hands the actual clearing to MainActivity. The casts
     * assume the fragment is hosted by MainActivity.
     */
    private fun onClearButtonClicked(packageName: String) {
        (activity as MainActivity).sendAnalyticsEvent("ALL_DEFAULTS_CLEAR", packageName)
        (activity as MainActivity).onClearDefaultClickedForPackage(packageName)
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_clear_all_defaults, container, false)


        defaultRecylcerView = root.findViewById(R.id.fragment_clear_all_defaults_listView)

        defaultRecylcerView.addItemDecoration(DividerItemDecoration(defaultRecylcerView.context, DividerItemDecoration.VERTICAL))
        defaultRecylcerView.layoutManager = LinearLayoutManager(activity)

        return root
    }

    override fun onResume(){
        super.onResume()
        loadDefaultApps()
        // A new adapter is built on each resume over the freshly loaded list, replacing the one
        // from the previous resume.
        clearAllDefaultsRecyclerAdapter = ClearAllDefaultsRecyclerAdapter(defaultAppList)
                                                                    { clickedPackageName ->  onClearButtonClicked(clickedPackageName)  }
        defaultRecylcerView.adapter = clearAllDefaultsRecyclerAdapter
    }
}
