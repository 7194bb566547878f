/*
 * Shows bookmarks in a RecyclerView, one history_item row per bookmark. A tap on the row, or on
 * its remove icon, goes to one of the two constructor callbacks along with the row's position.
 * updateBookmarks replaces the whole list and rebinds every row.
 */
package com.example.videodownloader.ui.adaptors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.videodownloader.R
import com.example.videodownloader.browser.getProbableWebsite
import com.example.videodownloader.data.database.Bookmark
import com.example.videodownloader.databinding.HistoryItemBinding

class BookmarksAdaptor(
    private val onBookmarkClick: (Bookmark, Int) -> Unit,
    private val onBookmarkRemoved: (Bookmark, Int) -> Unit
) : RecyclerView.Adapter<BookmarksAdaptor.ViewHolder>() {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it are not shown
     * until the adapter is notified.
     */
    private var itemList: ArrayList<Bookmark> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.history_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        // The position passed here is the one at bind time, and both click listeners keep that
        // value until the row is bound again, which updateBookmarks triggers for every row.
        holder.bind(item, onBookmarkClick, onBookmarkRemoved, position)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateBookmarks(itemList: ArrayList<Bookmark>){
        this.itemList = itemList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = HistoryItemBinding.bind(itemView)

        fun bind(
            item: Bookmark,
            onBookmarkClick: (Bookmark, Int) -> Unit,
            onBookmarkRemoved: (Bookmark, Int) -> Unit,
            position: Int
        ) {
            itemView.setOnClickListener {
                onBookmarkClick(item, position)
            }
            // The row icon is whatever getProbableWebsite matches for the bookmark URL, and the
            // URL itself serves as the title.
            binding.ivTab.setImageResource(getProbableWebsite(item.url).drawable)
            binding.tvTitle.text = item.url
            binding.ivRemove.setOnClickListener {
                onBookmarkRemoved(item, position)
            }
        }
    }
}
