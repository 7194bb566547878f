/*
 * Lays out completed downloads in a grid and mixes native ad placeholders into the list.
 * updateList strips any old placeholders, then inserts new ones from getDownloadAd when the remote
 * config flag downloadFragmentNative is 1 and the device is online. getItemViewType picks the ad
 * or video layout for each item, and bind fills an ad cell from the NativeAd last passed to
 * updateAd. Video cells report play, share and delete through the one onItemClick callback, each
 * with its action string.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.videodownloader.R
import com.example.videodownloader.ads.showLoadedNativeAd
import com.example.videodownloader.data.database.CompletedDownloads
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.databinding.GridAdHolderBinding
import com.example.videodownloader.databinding.VideoItemGridBinding
import com.example.videodownloader.download.getDownloadAd
import com.example.videodownloader.utils.isOnline
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd

class CompletedAdaptorGrid(
    private val context: Context,
    private val databaseViewModel:DatabaseViewModel,
    private val onItemClick: (CompletedDownloads, Int, String) -> Unit
) : RecyclerView.Adapter<CompletedAdaptorGrid.ViewHolder>() {

    private var nativeAd: NativeAd? = null
    private var itemList: ArrayList<CompletedDownloads> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item)
    }

    /**
     * The layout resource id doubles as the view type, and onCreateViewHolder inflates it
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position].isNativeAd()) {
            R.layout.grid_ad_holder
        } else {
            R.layout.video_item_grid
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(context: Context,itemList: ArrayList<CompletedDownloads>){
        // Works on a copy, so removing and inserting placeholders leaves the caller's list
        // untouched. The copy is assigned before it is edited, so every change made below is what
        // the adapter shows.
        val newList = ArrayList(itemList)
        this.itemList = newList
        newList.removeAll { it.isNativeAd() }
        // Ad placeholders go at index 2 and then around every sixth position, alternating an offset of one
        var addAd = false
        // The first placeholder needs at least two videos. With exactly two, it lands at the end,
        // at index 2.
        if (newList.size > 1 && databaseViewModel.databaseRepository.remoteConfig.downloadFragmentNative.value==1 && isOnline(context)){
            newList.add(2,getDownloadAd())
        }
        if (newList.size>6) {
            // The range end is fixed when the loop starts, so placeholders added inside the loop
            // are not walked again. Example: 10 videos plus the index-2 ad gives a size of 11, and
            // the loop covers 4 to 10. At i=6 addAd is false, so the index moves to 7, and the
            // loop stops before reaching 12.
            for (i in 4 until newList.size) {
                if (i % 6 == 0) {
                    var index = i
                    if(if (i%2 != 0) addAd else !addAd){
                        index++
                    }
                    if (databaseViewModel.databaseRepository.remoteConfig.downloadFragmentNative.value == 1 && isOnline(context)){
                        newList.add(index, getDownloadAd())
                    }
                    // addAd flips even when no ad is inserted, so the offset pattern depends only
                    // on how many multiples of six the loop has passed.
                    addAd = !addAd
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so that ad cells are bound again with the new value.
     */
    fun updateAd(ad:NativeAd?){
        this.nativeAd = ad
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            item: CompletedDownloads
        ) {
            // Each branch creates its binding from itemView, because the holder's layout depends
            // on its view type.
            if (item.isNativeAd()){
                val binding = GridAdHolderBinding.bind(itemView)
                // The flag is checked again here, so an ad is drawn only if the config still
                // allows it when the cell is bound.
                if (nativeAd!=null && databaseViewModel.databaseRepository.remoteConfig.downloadFragmentNative.value == 1){
                    showLoadedNativeAd(context,binding.layoutNative, R.layout.native_ad_layout_main,nativeAd!!)
                }
            }else {
                itemView.setOnClickListener {
                    onItemClick(item, absoluteAdapterPosition, actionPlay)
                }
                val binding = VideoItemGridBinding.bind(itemView)
                binding.tvTitle.text = item.name
                if (absoluteAdapterPosition == itemCount - 1) {
                    binding.ivMargin.visibility = View.VISIBLE
                } else {
                    binding.ivMargin.visibility = View.GONE
                }
                binding.ivShare.setOnClickListener {
                    onItemClick(item, absoluteAdapterPosition, actionShare)
                }
                binding.ivDelete.setOnClickListener {
                    onItemClick(item, absoluteAdapterPosition, actionDelete)
                }
                loadImage(
                    context,
                    item.filePath,
                    binding.ivThumbnail,
                    R.drawable.default_placeholder
                )
            }
        }
    }
}
