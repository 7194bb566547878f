/*
 * Shows trending videos as a vertical list, with each row's title, category, view count and
 * duration, bookmark state and thumbnail. Every tap goes to the one onItemClick callback with the
 * item, its adapter position and an action: playTrending for the row, addBookmark for the bookmark
 * icon, shareTrending for the share icon. The bookmark icon is chosen per bind by asking
 * databaseViewModel whether the item's mainUrl is bookmarked. updateList and updateAd each store
 * their value and redraw the whole list.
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
import com.example.videodownloader.databinding.VideoItemBinding
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd

class TrendingAdaptor(
    private val context: Context,
    private val databaseViewModel: DatabaseViewModel,
    private val onItemClick: ((TrendingModel, Int, String) -> Unit),
) : RecyclerView.Adapter<TrendingAdaptor.ViewHolder>() {
    /**
     * updateList keeps the caller's list by reference, so later changes to it show up on the next
     * bind.
     */
    private var itemList: ArrayList<TrendingModel> = arrayListOf()
    private var nativeAd: NativeAd? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = VideoItemBinding.bind(itemView)
        fun bind(item: TrendingModel){
            itemView.setOnClickListener {
                // absoluteAdapterPosition is read when the tap happens, not when the row is bound.
                onItemClick.invoke(item, absoluteAdapterPosition, playTrending)
            }
            binding.tvTitle.text = item.title
            binding.tvCategory.text = item.category
            binding.tvDetail.text = "${item.views} views | ${item.durationFormatted}"
            // This icon is only a starting value, since the bookmark check below always replaces
            // it.
            binding.ivDelete.setImageResource(R.drawable.ic_bookmark_unselected2)
            binding.ivDelete.setOnClickListener {
                onItemClick.invoke(item, absoluteAdapterPosition, addBookmark)
            }
            binding.ivShare.setOnClickListener {
                onItemClick.invoke(item, absoluteAdapterPosition, shareTrending)
            }
            // Only the last row shows the margin view; for example, with 10 items only position 9
            // shows it.
            if (absoluteAdapterPosition == itemCount - 1) {
                binding.ivMargin.visibility = View.VISIBLE
            } else {
                binding.ivMargin.visibility = View.GONE
            }
            // The database is asked on every bind, so a bookmark change shows only after the row
            // is bound again.
            if (databaseViewModel.isBookmarkExist(item.mainUrl)) {
                binding.ivDelete.setImageResource(R.drawable.ic_bookmark_selected)
            } else {
                binding.ivDelete.setImageResource(R.drawable.ic_bookmark_unselected)
            }
            // The default_placeholder drawable is passed along with the thumbnail URL.
            loadImage(context, item.thumbnailUrl, binding.ivThumbnail, R.drawable.default_placeholder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun updateList(itemList: ArrayList<TrendingModel>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun updateAd(ad: NativeAd?) {
        nativeAd = ad
        notifyDataSetChanged()
    }

}
