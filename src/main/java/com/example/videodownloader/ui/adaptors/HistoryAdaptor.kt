/*
 * Lists browsing history entries, each showing its URL and an icon picked from that URL.
 * updateHistory replaces the list and redraws every row. bind wires a tap on the row to
 * onHistoryClick and a tap on the remove icon to onHistoryRemoved.
 */
package com.example.videodownloader.ui.adaptors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.browser.getProbableWebsite
import com.example.videodownloader.data.database.History
import com.example.videodownloader.databinding.HistoryItemBinding

class HistoryAdaptor(
    private val onHistoryClick: (History, Int) -> Unit,
    private val onHistoryRemoved: (History, Int) -> Unit
) :
    RecyclerView.Adapter<HistoryAdaptor.ViewHolder>() {

    private var itemList: ArrayList<History> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is fixed at bind time and given to both callbacks. It matches the list as
        // long as every change goes through updateHistory, which rebinds all rows.
        holder.bind(itemList[position], onHistoryClick, onHistoryRemoved, position)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    fun updateHistory(itemList: ArrayList<History>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * This is not an inner class, so it reaches the callbacks only through the parameters of bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding: HistoryItemBinding = HistoryItemBinding.bind(itemView)

        fun bind(
            item: History,
            onHistoryClick: (History, Int) -> Unit,
            onHistoryRemoved: (History, Int) -> Unit,
            position: Int
        ) = with(binding) {
            itemView.setOnClickListener {
                onHistoryClick(item, position)
            }
            ivTab.setImageResource(getProbableWebsite(item.url).drawable)
            tvTitle.text = item.url
            ivRemove.setOnClickListener {
                onHistoryRemoved(
                    item, position
                )
            }

        }
    }

}
