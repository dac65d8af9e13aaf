/*
 * Lists every app that can handle one chosen category and marks the one that is currently the
 * default. Each bind asks DefaultAppHandler for the category's current default and compares
 * package names.
 */
package com.obranex.defaultapps.ui.adapter

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.utility.DefaultAppHandler

class CategoryDetailsRecyclerAdapter(private var categoryResolve: List<ResolveInfo?>,
                                      private var categorySelected: String,
                                      private var appUtility: DefaultAppHandler) : RecyclerView.Adapter<CategoryDetailsRecyclerAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val resolveInfo = categoryResolve[position]
        // Looked up again on each bind, so the marker follows whatever the handler reports when
        // the row is drawn, not when the adapter was made.
        val defaultDisplayAppPackageName = appUtility.getCurrentDefaultAppForFunction(categorySelected).activityInfo.applicationInfo.packageName

        // Null entries are skipped, and the recycled row keeps whatever it showed before.
        if (resolveInfo != null) {
            val packageName = resolveInfo.activityInfo.applicationInfo.packageName
            val resolveInfoName = appUtility.getApplicationNameFromResolveInfo(resolveInfo)
            val resolveInfoApplicationIcon = appUtility.getApplicationIconFromResolveInfo(resolveInfo)
            holder.currentApplicationNameTextView.text = resolveInfoName
            holder.currentApplicationIconImageView.setImageDrawable(resolveInfoApplicationIcon)
            // The match is on package name, so any entry from the default app's package gets the
            // marker, for example two activities from one app.
            if(packageName == defaultDisplayAppPackageName){
                holder.currentApplicationIsFavoriteImageView.visibility = View.VISIBLE
            }else{
                holder.currentApplicationIsFavoriteImageView.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_detail, parent, false))
    }

    override fun getItemCount(): Int {
        return categoryResolve.size
    }

    /**
     * The fields are public so onBindViewHolder in the outer adapter can set them directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentApplicationNameTextView : TextView = itemView.findViewById(R.id.category_detail_list_item_appName)
        var currentApplicationIconImageView : ImageView = itemView.findViewById(R.id.category_detail_list_item_appIcon)
        var currentApplicationIsFavoriteImageView : ImageView = itemView.findViewById(R.id.category_detail_list_item_appIsDefault)

    }
}
