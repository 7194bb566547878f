/*
 * Lists completed downloads as video_item rows showing the name, the source site's title, the
 * formatted size and a thumbnail loaded from the file path. Every action on a row goes through the
 * single onItemClick callback with the item, its adapter position and an action string, so the
 * caller branches on the action. A tap on the row plays, and the icons share and delete.
 * updateList swaps in the caller's list and rebinds every row.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.videodownloader.R
import com.example.videodownloader.browser.getProbableWebsite
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.databinding.VideoItemBinding
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd

class CompletedAdaptor(
    private val context: Context,
    private val databaseViewModel:DatabaseViewModel,
    private val onItemClick: (CompletedDownloads, Int, String) -> Unit
) : RecyclerView.Adapter<CompletedAdaptor.ViewHolder>() {

    private var nativeAd: NativeAd? = null
    private var itemList: ArrayList<CompletedDownloads> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.video_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(itemList: ArrayList<CompletedDownloads>){
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun updateAd(ad:NativeAd?){
        this.nativeAd = ad
        notifyDataSetChanged()
    }

    /**
     * Declared inner so that bind can reach the adapter's context, its callback and itemCount.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = VideoItemBinding.bind(itemView)

        fun bind(
            item: CompletedDownloads
        ) {
            itemView.setOnClickListener {
                // absoluteAdapterPosition is read when the tap happens, not when the row was
                // bound, so it gives the row's current place in the adapter.
                onItemClick(item,absoluteAdapterPosition, actionPlay)
            }
            binding.tvTitle.text = item.name
            binding.tvCategory.text = getProbableWebsite(item.website).title
            // formatFileSize turns the byte count into a readable, locale-aware unit, so 1536000
            // bytes shows as about 1.5 MB.
            binding.tvDetail.text = Formatter.formatFileSize(context,item.size)
            // Only the last row shows the margin view, which gives the end of the list extra
            // spacing. Reused holders have to reset it to GONE, or the spacing would show up in
            // the middle of the list.
            if (absoluteAdapterPosition == itemCount-1){
                binding.ivMargin.visibility = View.VISIBLE
            }else{
                binding.ivMargin.visibility = View.GONE
            }
            binding.ivShare.setOnClickListener {
                onItemClick(item,absoluteAdapterPosition, actionShare)
            }
            binding.ivDelete.setOnClickListener {
                onItemClick(item,absoluteAdapterPosition, actionDelete)
            }
            // The thumbnail is taken from the downloaded file's path, with default_placeholder as
            // the fallback image.
            loadImage(context,item.filePath,binding.ivThumbnail,R.drawable.default_placeholder)
        }
    }
}
