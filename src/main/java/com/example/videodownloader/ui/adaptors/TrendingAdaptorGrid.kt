/*
 * Shows trending videos as a grid, with the same three actions as the list adapter: the row plays,
 * the bookmark icon adds a bookmark and the share icon shares, each passed to onItemClick with the
 * item and its position. Items flagged isNativeAd take a separate branch that binds only the ad
 * layout binding. Every position reports video_item_grid as its view type, and onCreateViewHolder
 * inflates that value as the layout. updateList copies the given list before redrawing.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.data.database.DatabaseViewModel
import com.example.videodownloader.data.trending.TrendingModel
import com.example.videodownloader.data.trending.addBookmark
import com.example.videodownloader.data.trending.playTrending
import com.example.videodownloader.data.trending.shareTrending
import com.example.videodownloader.databinding.GridAdHolderBinding
import com.example.videodownloader.databinding.VideoItemGridBinding
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd

class TrendingAdaptorGrid(
    private val context: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val onItemClick: ((TrendingModel, Int, String) -> Unit),
) : RecyclerView.Adapter<TrendingAdaptorGrid.ViewHolder>() {
    /**
     * This is a private copy of the caller's list, so changes to the caller's list after
     * updateList are not shown.
     */
    private var itemList: ArrayList<TrendingModel> = arrayListOf()
    private var nativeAd: NativeAd? = null


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: TrendingModel) {
            // Ad items get no click listeners, no text and no thumbnail.
            if (item.isNativeAd) {
                GridAdHolderBinding.bind(itemView)
            } else {
                val binding = VideoItemGridBinding.bind(itemView)
                itemView.setOnClickListener {
                    // The position is read at tap time from absoluteAdapterPosition.
                    onItemClick.invoke(item, absoluteAdapterPosition, playTrending)
                }
                binding.tvTitle.text = item.title
                binding.tvTitle.isSelected = true
                // This icon is replaced below by the bookmark check.
                binding.ivDelete.setImageResource(R.drawable.ic_bookmark_unselected2)
                binding.ivDelete.setOnClickListener {
                    onItemClick.invoke(item, absoluteAdapterPosition, addBookmark)
                }
                binding.ivShare.setOnClickListener {
                    onItemClick.invoke(item, absoluteAdapterPosition, shareTrending)
                }
                // The margin shows only under the last item; with 6 items that is position 5.
                if (absoluteAdapterPosition == itemCount - 1) {
                    binding.ivMargin.visibility = View.VISIBLE
                } else {
                    binding.ivMargin.visibility = View.GONE
                }
                // Bookmark state is looked up by mainUrl on each bind.
                if (databaseViewModel.isBookmarkExist(item.mainUrl)) {
                    binding.ivDelete.setImageResource(R.drawable.ic_bookmark_selected)
                } else {
                    binding.ivDelete.setImageResource(R.drawable.ic_bookmark_unselected)
                }
                // Uses default_placeholder2, which differs from the list adapter's placeholder.
                loadImage(context, item.thumbnailUrl, binding.ivThumbnail, R.drawable.default_placeholder2)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is a layout resource id, taken from getItemViewType.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(itemList: ArrayList<TrendingModel>) {
        // The list is copied here, unlike TrendingAdaptor, which keeps the caller's list.
        this.itemList = ArrayList(itemList)
        notifyDataSetChanged()
    }

    fun updateAd(ad: NativeAd?) {
        // Storing the ad redraws every row, the same as updateList does.
        nativeAd = ad
        notifyDataSetChanged()
    }

    // The view type doubles as the layout resource to inflate
    override fun getItemViewType(position: Int): Int {
        return R.layout.video_item_grid
    }


}
