/*
 * Lists category or file-type names, each with its current default app, and opens
 * CategoryDetailsActivity for the tapped entry. The page position from newInstance's arguments is
 * read in onCreateView and chooses the list: 0 uses the categories array and any other value uses
 * the filetypes array. The same position also tells the detail screen whether it is handling a
 * file type. onResume asks defaultAppHandler for each name's current default, builds an adapter
 * from the parallel name and result lists, and scrolls back to the row tapped last.
 */
package com.obranex.defaultapps.ui.fragment

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.ui.activity.CategoryDetailsActivity
import com.obranex.defaultapps.ui.adapter.CategoriesRecyclerAdapter

class CategoryHomeFragment : BaseFragment() {

    private lateinit var categoriesRecylerView: RecyclerView
    private lateinit var mCategoriesRecyclerAdapter: CategoriesRecyclerAdapter
    /**
     * Holds the index of the last tapped row, which the click callback stores. onResume scrolls to
     * it, so coming back from the detail screen keeps the list near that row.
     */
    var positionToScroll = 0

    /**
     * Nothing in this class sets it to false, so the list is rebuilt on every resume.
     */
    var needsRefresh = true // checked in onResume()


    companion object {
        val POSITION = "POSITION"
        var shouldRefersh = false

        fun newInstance(position: Int): CategoryHomeFragment {
            val fragment = CategoryHomeFragment()
            val args = Bundle().apply {
                putInt(POSITION, position)
            }
            fragment.arguments = args
            return fragment
        }


    }

    /**
     * The extras carry the tapped name, whether this page lists file types, and the appsAvailable
     * flag reported by the adapter row.
     */
    private fun categoryItemClicked(categoryItemName: String, appsAvailable: Boolean){
        val intent = Intent(activity, CategoryDetailsActivity::class.java)
        intent.putExtra("Current Category", categoryItemName)
        intent.putExtra("Category_File_Type", isCategoryFileType())
        intent.putExtra("ARE_APPS_AVAILABLE", appsAvailable)
        activity!!.startActivity(intent)
    }

    /**
     * Page 0 holds categories, and any other page, such as position 1 from the pager, holds file
     * types.
     */
    private fun isCategoryFileType(): Boolean {
        return position != 0
    }

    /**
     * Stays -1 until onCreateView reads the argument. onResume runs after onCreateView, so by then
     * it is set.
     */
    var position = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_category_home, container, false)
        // Requires the fragment to be created through newInstance, because missing arguments throw
        // here.
        position = arguments!!.getInt(POSITION)

        categoriesRecylerView = root.findViewById(R.id.fragment_category_home_recycler_view)

        categoriesRecylerView.addItemDecoration(DividerItemDecoration(categoriesRecylerView.context, DividerItemDecoration.VERTICAL))

        categoriesRecylerView.layoutManager = LinearLayoutManager(activity)

        return root
    }

    override fun onResume(){
        super.onResume()
        if(needsRefresh) {
            val categoryItemNames: List<String>
            if (position == 0) {
                val categoryArray =
                    resources.getStringArray(R.array.categories)
                categoryItemNames = categoryArray.toList()
            } else {
                val defaultsArray =
                    resources.getStringArray(R.array.filetypes)
                categoryItemNames = defaultsArray.toList()
            }



            // check with defaultAppHandler
            val defaultAppList: MutableList<ResolveInfo?> =
                ArrayList()
            for (categoryItemName in categoryItemNames) {
                defaultAppList.add(defaultAppHandler.getCurrentDefaultAppForFunction(categoryItemName))
            }

            // Besides opening the detail screen, the callback records the tapped row's position in
            // positionToScroll for the next resume.
            mCategoriesRecyclerAdapter =
                CategoriesRecyclerAdapter(defaultAppList, categoryItemNames, defaultAppHandler)
                { categoryItemName, appsAvailable, position ->
                    categoryItemClicked(
                        categoryItemName,
                        appsAvailable
                    ); positionToScroll = position
                }

            categoriesRecylerView.adapter = mCategoriesRecyclerAdapter
            // On the first resume positionToScroll is 0, so the list starts at the top.
            categoriesRecylerView.scrollToPosition(positionToScroll)
        }
    }

}
