/*
 * Lists download options as queue_video_item rows showing the quality and a short file size. One
 * row is marked as selected by comparing its position with selectedPos. A tap reports the item and
 * position to onItemClick. The mark moves only when updateSelected is called, which rebinds every
 * row so that both the old and the new marks are redrawn.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.videodownloader.R
import com.example.videodownloader.data.database.DownloadQueue
import com.example.videodownloader.databinding.QueueVideoItemBinding

class DownloadQueueAdaptor(
    private val context: Context,
    private var selectedPos:Int,
    private val onItemClick: (DownloadQueue, Int) -> Unit
) : RecyclerView.Adapter<DownloadQueueAdaptor.ViewHolder>() {

    private var itemList: ArrayList<DownloadQueue> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.queue_video_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        // The position is captured at bind time, so the listener keeps it until the next rebind
        // from updateList or updateSelected.
        holder.bind(item, onItemClick,position,context,selectedPos)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateSelected(selectedPos:Int){
        this.selectedPos = selectedPos
        notifyDataSetChanged()
    }

    fun updateList(itemList: ArrayList<DownloadQueue>){
        this.itemList = itemList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = QueueVideoItemBinding.bind(itemView)

        fun bind(
            item: DownloadQueue,
            onSiteClick: (DownloadQueue, Int) -> Unit,
            position : Int,
            context: Context,
            selectedPos: Int
        ) {
            itemView.setOnClickListener {
                onSiteClick(item, position)
            }
            binding.tvPixels.text = item.quality
            // formatShortFileSize gives a shorter, rounded size string, which suits the compact
            // row.
            binding.tvSize.text =  Formatter.formatShortFileSize(context,item.size)
            // Both branches set the icon because holders are reused and would otherwise keep a
            // previous row's mark.
            if (position == selectedPos){
                binding.ivSelect.setImageResource(R.drawable.ic_selected_saved)
            }else{
                binding.ivSelect.setImageResource(R.drawable.ic_unselect_saved)
            }
        }
    }
}
