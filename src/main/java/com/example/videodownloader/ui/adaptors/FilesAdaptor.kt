/*
 * Shows downloaded videos as a list in a RecyclerView, with native ad rows mixed in. The caller
 * gives the rows through updateList and the ad through updateAd, and each call redraws every row.
 * getItemViewType returns a layout resource id, which onCreateViewHolder inflates directly, and
 * ViewHolder.bind then fills either an ad row or a video row. Taps on a row, its share button and
 * its delete button all go to onItemClick with the item, its adapter position and an action
 * string.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.ads.showLoadedNativeAd
import com.example.videodownloader.browser.whatsappTitle
import com.example.videodownloader.databinding.GridAdHolderBinding
import com.example.videodownloader.databinding.VideoItemBinding
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File

class FilesAdaptor(
    private val context: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val onItemClick: (PlayerModel, Int, String) -> Unit
) : RecyclerView.Adapter<FilesAdaptor.ViewHolder>() {
    /**
     * The adapter keeps the caller's list itself rather than a copy, so changes made to that list
     * elsewhere appear only after a following notify.
     */
    private var itemList: ArrayList<PlayerModel> = ArrayList()
    private var nativeAd: NativeAd? = null
    /**
     * When true, every video row's category label shows whatsappTitle instead of the parent folder
     * name.
     */
    private var isWhatsapp = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the layout id from getItemViewType, so ad rows get grid_ad_holder and video
        // rows get video_item.
        val view = LayoutInflater.from(parent.context).inflate(
            viewType, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(itemList: ArrayList<PlayerModel>, isWhatsApp: Boolean = false) {
        isWhatsapp = isWhatsApp
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun updateAd(ad: NativeAd?) {
        nativeAd = ad
        notifyDataSetChanged()
    }




    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return if (item.isNativeAd())
            R.layout.grid_ad_holder
        else
            R.layout.video_item
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Lazy so that ad rows, whose layout is not video_item, never bind it; a video row binds
         * it once, on its first bind.
         */
        private val binding by lazy { VideoItemBinding.bind(itemView) }

        // The ad row is filled only when an ad is loaded and its remote config value is 1.
        fun bind(item: PlayerModel) = if (item.isNativeAd()) {
            if (nativeAd != null && databaseViewModel.databaseRepository.remoteConfig.playerFragmentNative.value == 1)
                showLoadedNativeAd(context, GridAdHolderBinding.bind(itemView).layoutNative, R.layout.native_ad_layout_main, nativeAd!!)
            else Unit
        } else with(binding) {
            // absoluteAdapterPosition is read when the row is tapped, not when it is bound, so it
            // matches the row's place at that moment.
            itemView.setOnClickListener {
                onItemClick(item, absoluteAdapterPosition, actionPlay)

            }

            tvTitle.text = item.name
            loadImage(context, item.realPath, ivThumbnail, R.drawable.default_placeholder)
            tvDetail.text = Formatter.formatFileSize(context, item.fileSize)

            if (isWhatsapp) tvCategory.text = whatsappTitle else {


                try {
                    // The category is the parent folder name: /x/Download/a.mp4 gives Download,
                    // and a path with no parent gives the root string. If anything here throws,
                    // the label keeps whatever text the recycled view already had.
                    val lastSegment = File(item.realPath).parentFile?.name ?: context.getString(R.string.root)
                    // A folder named "0" is the storage root
                    tvCategory.text = if (lastSegment == "0") context.getString(R.string.root) else lastSegment
                } catch (e: Exception) {

                }

            }



            // Only the last row shows the extra margin view: with 5 items, position 4 shows it and
            // positions 0 to 3 hide it.
            if (absoluteAdapterPosition == itemCount - 1)
                ivMargin.visibility = View.VISIBLE
            else
                ivMargin.visibility = View.GONE

            ivShare.setOnClickListener {
                onItemClick(item, absoluteAdapterPosition, actionShare)

            }
            ivDelete.setOnClickListener {
                onItemClick(item, absoluteAdapterPosition, actionDelete)

            }

        }
    }


}
