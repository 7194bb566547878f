/*
 * Shows downloaded videos as a grid, with native ad cells, in the same way as the list adapter.
 * updateList and updateAd redraw all cells, getItemViewType returns the layout id to inflate, and
 * ViewHolder.bind fills either an ad cell or a video cell. Taps go to onItemClick with the item,
 * its adapter position at tap time and an action string. Repeated taps are also limited: one
 * shared timer drops play taps that come too close together, and the share and delete buttons turn
 * off briefly after each press.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.ads.showLoadedNativeAd
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.videoplayer.PlayerModel
import com.example.videodownloader.data.videoplayer.actionDelete
import com.example.videodownloader.data.videoplayer.actionPlay
import com.example.videodownloader.data.videoplayer.actionShare
import com.example.videodownloader.databinding.GridAdHolderBinding
import com.example.videodownloader.databinding.VideoItemGridBinding
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd

class FilesAdaptorGrid(
    private val context: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val onItemClick: (PlayerModel, Int, String) -> Unit
) : RecyclerView.Adapter<FilesAdaptorGrid.ViewHolder>() {
    private var itemList: ArrayList<PlayerModel> = ArrayList()
    private var nativeAd: NativeAd? = null
    private var isWhatsapp = false
    /**
     * Time of the last play tap on any cell, in elapsedRealtime milliseconds. All cells share it,
     * so a tap on one cell can block a tap on another.
     */
    private var mLastClickTime: Long = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            viewType, parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(context: Context, itemList: ArrayList<PlayerModel>, isWhatsApp: Boolean = false) {
        try {
            isWhatsapp = isWhatsApp
            // Copies the list, so later changes to the caller's list do not reach the adapter
            // until updateList is called again.
            this.itemList = ArrayList(itemList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun updateAd(ad: NativeAd?) {
        nativeAd = ad
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        return if (itemList[position].isNativeAd()) R.layout.grid_ad_holder else R.layout.video_item_grid

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(item: PlayerModel) {
            if (item.isNativeAd()){
                val binding = GridAdHolderBinding.bind(itemView)
                // Ad content is filled only when an ad is loaded and the remote config value is 1.
                // Otherwise the cell is left as it was.
                if (nativeAd != null && databaseViewModel.databaseRepository.remoteConfig.playerFragmentNative.value == 1){
                    showLoadedNativeAd(context, binding.layoutNative,R.layout.native_ad_layout_main, nativeAd!!)
                }
            }else {
                val binding = VideoItemGridBinding.bind(itemView)
                itemView.setOnClickListener {
                    // Ignore repeated taps within a second
                    if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000)
                        onItemClick(item, absoluteAdapterPosition, actionPlay)

                    mLastClickTime = SystemClock.elapsedRealtime()

                }
                binding.tvTitle.text = item.name
                // The selected state lets a title with marquee ellipsizing scroll.
                binding.tvTitle.isSelected = true
                loadImage(context, item.realPath,binding.ivThumbnail,  R.drawable.default_placeholder)
                if (absoluteAdapterPosition == itemCount - 1)
                    binding.ivMargin.visibility = View.VISIBLE
                else
                    binding.ivMargin.visibility = View.GONE

                binding.ivShare.setOnClickListener {
                    // The button stays off for 2000 ms, through a Handler on the main looper, so a
                    // second press in that time does nothing; the callback itself still runs at
                    // once.
                    binding.ivShare.isEnabled = false
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.ivShare.isEnabled = true
                    }, 2000)
                    onItemClick(item, absoluteAdapterPosition, actionShare)
                }
                binding.ivDelete.setOnClickListener {
                    binding.ivDelete.isEnabled = false
                    Handler(Looper.getMainLooper()).postDelayed({
                        binding.ivDelete.isEnabled = true
                    }, 2000)
                    onItemClick(item, absoluteAdapterPosition, actionDelete)

                }

            }
        }
    }


}
