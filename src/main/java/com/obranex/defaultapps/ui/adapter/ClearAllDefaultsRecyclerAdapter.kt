/*
 * Shows one row per PackageInfo entry, with the app's icon, its label, the text from
 * toSimpleString and a button that passes the package name to the supplied click callback.
 * onCreateViewHolder inflates the row layout and caches its views in a ViewHolder.
 * onBindViewHolder then hands the row position and the callback to ViewHolder.bind, which reads
 * the entry straight from the adapter's list.
 */
package com.obranex.defaultapps.ui.adapter

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obranex.defaultapps.pro.R
import com.obranex.defaultapps.utility.PackageInfo

class ClearAllDefaultsRecyclerAdapter(private var packageInfoList : List<PackageInfo>?,
                                      private val clickListener: (String) -> Unit) : RecyclerView.Adapter<ClearAllDefaultsRecyclerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        // The list must be non-null whenever the RecyclerView asks for a count, because a null
        // list throws here instead of giving zero rows.
        return packageInfoList!!.size
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position, clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_clear_all_defaults_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Declared inner so that bind can read the outer adapter's packageInfoList by position without
     * copying the entry into the holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val appIconView: ImageView = itemView.findViewById(R.id.fragment_clear_all_defaults_list_item_application_icon)
        private val appNameTextView: TextView = itemView.findViewById(R.id.fragment_clear_all_defaults_list_item_application_name)
        private val appCategoryTextView: TextView = itemView.findViewById(R.id.fragment_clear_all_defaults_list_item_application_category)
        private val clearDefault : Button = itemView.findViewById(R.id.fragment_clear_all_defaults_list_item_clearDefaultButton)

        fun bind(position: Int, clickListener: (String) -> Unit){
            val packageInfoItem = packageInfoList?.get(position)
            if (packageInfoItem != null) {
                try {
                    // The icon is looked up by package name at bind time, so a package removed
                    // after the list was built throws NameNotFoundException and falls back to the
                    // generic system app icon.
                    appIconView.setImageDrawable(itemView.context.packageManager.getApplicationIcon(packageInfoItem.packageName))
                } catch (e: PackageManager.NameNotFoundException) {
                    appIconView.setImageResource(android.R.drawable.sym_def_app_icon)
                }
                appNameTextView.text = packageInfoItem.label
                appCategoryTextView.text = packageInfoItem.toSimpleString()
                // The listener is set again on every bind, so a recycled row always reports the
                // package of the entry it currently shows.
                clearDefault.setOnClickListener { clickListener(packageInfoItem.packageName) }
            } else {
                // For a null entry only the icon is set, and the label, category text and button
                // listener keep whatever an earlier bind gave them.
                appIconView.setImageResource(android.R.drawable.sym_def_app_icon)
            }

        }
    }
}
