/*
 * Binds one home-screen row per category name, pairing each with the ResolveInfo at the same index
 * in resolveInfoList. A DefaultAppHandler supplies each row's icon, MIME type, app name and app
 * icon. Each row tells the click callback whether any app handles its category.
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
import com.obranex.defaultapps.utility.AppConstants
import com.obranex.defaultapps.utility.DefaultAppHandler

/**
 * resolveInfoList must have at least as many entries as categoriesList, because rows are indexed
 * by position in both lists.
 */
class CategoriesRecyclerAdapter(
        var resolveInfoList: List<ResolveInfo?>,
        var categoriesList: List<String>,
        var appUtility: DefaultAppHandler,
        private val clickListener: (category: String, appsAvailable:Boolean, position: Int) -> Unit) : RecyclerView.Adapter<CategoriesRecyclerAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_home, parent, false))
    }

    /**
     * The row count comes only from categoriesList, so extra ResolveInfo entries are never shown.
     */
    override fun getItemCount(): Int {
        return categoriesList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val categoryNameTextView: TextView = itemView.findViewById(R.id.categoryName)
        private val categoryImageView: ImageView = itemView.findViewById(R.id.categoryImage)
        private val currentDefaultImageView: ImageView = itemView.findViewById(R.id.currentDefaultImage)
        private val currentDefaultTextView: TextView = itemView.findViewById(R.id.currentDefaultAppName)
        private val categoryMimeType: TextView = itemView.findViewById(R.id.category_mime_type)

        /**
         * The icon and MIME type come from the category name alone, while the default-app text
         * comes from the matching ResolveInfo.
         */
        fun bind(position: Int, clickListener: (category: String,appsAvailable:Boolean, position: Int) -> Unit) {
            val appCategory = categoriesList[position]
            val appIcon = appUtility.getIconForFunction(appCategory)
            val mimeType = appUtility.getMimeTypeForFunction(appCategory)
            val defaultApp = resolveInfoList[position]
            // Stays true unless the resolver entry is null, and this flag is what the click
            // callback receives.
            var appsAvailable = true
            // A null entry means nothing can handle the category: the row shows "No App Installed"
            // and the click passes appsAvailable = false.
            if(defaultApp == null){
                currentDefaultTextView.text = "No App Installed"
                currentDefaultImageView.visibility = View.GONE
                appsAvailable = false
            }else{
                val defaultAppName = appUtility.getApplicationNameFromResolveInfo(defaultApp)
                val defaultAppIcon = appUtility.getApplicationIconFromResolveInfo(defaultApp)
                // The system resolver ("android") means no default has been chosen yet
                if (defaultApp.activityInfo.packageName == "android"){
                    currentDefaultTextView.text = "No Default Set"
                    // The icon is hidden here because the resolver's own icon is not an app the
                    // user picked.
                    currentDefaultImageView.visibility = View.GONE
                }else{
                    currentDefaultTextView.text = defaultAppName
                    currentDefaultImageView.visibility = View.VISIBLE
                    currentDefaultImageView.setImageDrawable(defaultAppIcon)
                }
            }
            categoryImageView.setImageResource(appIcon)
            categoryNameTextView.text = AppConstants.getDisplayName(appCategory)
            if(mimeType.isEmpty()){
                categoryMimeType.visibility = View.GONE
            }else{
                categoryMimeType.visibility = View.VISIBLE
                categoryMimeType.text = mimeType
            }
            // A new listener is set on every bind, so a recycled row reports its current category
            // and position, not an old one.
            itemView.setOnClickListener { clickListener(appCategory, appsAvailable, position) }
        }
    }
}
