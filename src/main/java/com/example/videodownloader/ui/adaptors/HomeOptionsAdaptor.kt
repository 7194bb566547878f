/*
 * Shows a row of home tabs, each drawn with its title plus the selected or unselected icon and
 * color chosen by its isSelected flag. A tap goes straight to onItemClick with the tapped item and
 * its position. The adapter never changes selection itself, so the caller must flip the flags and
 * pass a new list to updateList before the change appears.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.data.tabs.HomeOptions
import com.example.videodownloader.databinding.HomeTabsBinding

class   HomeOptionsAdaptor(itemList: List<HomeOptions>, context : Context, private val onItemClick: (HomeOptions, Int) -> Unit) : RecyclerView.Adapter<HomeOptionsAdaptor.ViewHolder>() {
    private var itemList : List<HomeOptions> = emptyList()
    private var context : Context
    init {
        this.itemList = itemList
        this.context = context
    }
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        private val binding = HomeTabsBinding.bind(itemView)
        fun bind(
            item: HomeOptions,
            context: Context,
            position: Int,
            onItemClick: (HomeOptions, Int) -> Unit
        ) {

            binding.tabTitle.text = item.title
            // Both branches set the text color and the icon, so a recycled view never keeps the
            // look of the tab it showed before.
            if (item.isSelected){
                binding.tabTitle.setTextColor(ContextCompat.getColor(context, R.color.icon_selected))
                binding.tabIcon.setImageResource(item.selectedIcon)
            }else{
                binding.tabTitle.setTextColor(ContextCompat.getColor(context, R.color.icon_unselected))
                binding.tabIcon.setImageResource(item.unSelectedIcon)
            }

            itemView.setOnClickListener {
                onItemClick(item, position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_tabs, parent, false))
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position], context, position, onItemClick)
    }
    override fun getItemCount(): Int {
        return itemList.size
    }
    /**
     * Replaces the list and rebinds every row, which also refreshes the positions captured by the
     * click listeners.
     */
    fun updateList(itemList: List<HomeOptions>){
        this.itemList = itemList
        notifyDataSetChanged()
    }
}
