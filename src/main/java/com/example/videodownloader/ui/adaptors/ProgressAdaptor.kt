/*
 * Lists in-progress downloads, each row showing a title, a thumbnail, a progress bar from the
 * stored byte counts and a size label read from the file on disk. Row buttons never change
 * download state themselves. They pass the item, its current adapter position and an action code
 * (statusPause, statusCancelled or actionOpenLink) to onItemClick, and the owner applies the
 * result through updateList or removeAt. Every change calls notifyDataSetChanged, so all rows
 * rebind, which keeps the last-row margin correct.
 */
package com.example.videodownloader.ui.adaptors

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.data.database.ProgressDownloads
import com.example.videodownloader.databinding.ProgressItemBinding
import com.example.videodownloader.download.actionOpenLink
import com.example.videodownloader.download.statusCancelled
import com.example.videodownloader.download.statusPause
import com.example.videodownloader.download.statusProgress
import com.example.videodownloader.utils.getIntPercent
import com.example.videodownloader.utils.loadImage
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File

class ProgressAdaptor(private val context : Context, private val onItemClick: (ProgressDownloads, Int, String) -> Unit) : RecyclerView.Adapter<ProgressAdaptor.ViewHolder>() {
    private var nativeAd : NativeAd? = null
    private var itemList : ArrayList<ProgressDownloads> = ArrayList()
    /**
     * Removes the first element equal to item and does nothing if none matches. It then rebinds
     * everything so the new last row gets its margin.
     */
    fun removeAt (item : ProgressDownloads ){
        itemList.remove(item)
        notifyDataSetChanged()
    }
    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        private val binding = ProgressItemBinding.bind(itemView)
        fun bind(item: ProgressDownloads) {

            binding.tvTitle.text = item.name
            binding.progressBar.progress = getIntPercent(
                item.sizeDownloaded,
                item.totalSize
            )
            val isFileExist = if (item.path.isEmpty()) false else File(item.path).exists()
            val totalSize = item.totalSize
            // The label uses the file's actual length rather than sizeDownloaded, and shows 0 when
            // the path is empty or the file is missing. With totalSize 5000 and a complete
            // 5000-byte file, the clamp below gives 4000. With totalSize 800 it gives 0 instead of
            // a negative size.
            var currentSize = if (isFileExist) File(item.path).length() else 0L
            // Keep the shown downloaded size below the total size
            if (currentSize >= totalSize) currentSize = maxOf(totalSize - 1000, 0L)
            binding.tvSize.text = context.let {
                Formatter.formatFileSize(it, totalSize)
            }.let { Formatter.formatFileSize(context, currentSize).plus("/").plus(it) }

            // Only the final row shows the spacer view, checked against itemCount at bind time.
            if (absoluteAdapterPosition == itemCount - 1){
                binding.ivMargin.visibility = View.VISIBLE
            }else{
                binding.ivMargin.visibility = View.GONE
            }

            // Cancelled rows stay in the list but are hidden, and while GONE they take up no
            // space.
            when(item.downloadStatus){
                statusProgress -> {
                    itemView.visibility = View.VISIBLE
                    binding.ivPause.setImageResource(R.drawable.ic_pause)
                }
                statusPause -> {
                    itemView.visibility = View.VISIBLE
                    binding.ivPause.setImageResource(R.drawable.ic_download)
                }
                statusCancelled -> {
                    itemView.visibility = View.GONE
                }
            }
            // The same statusPause code is sent whether the row is running or paused, so the
            // callback decides between pause and resume. The spinner replaces the button for 2000
            // ms however long that takes.
            binding.ivPause.setOnClickListener {
                binding.progress.visibility = View.VISIBLE
                binding.ivPause.visibility = View.INVISIBLE
                onItemClick(item, absoluteAdapterPosition, statusPause)
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.progress.visibility = View.INVISIBLE
                    binding.ivPause.visibility = View.VISIBLE

                }, 2000)
            }

            binding.ivCancel.setOnClickListener {
                onItemClick(item, absoluteAdapterPosition, statusCancelled)
            }
            binding.ivOpenLink.setOnClickListener {
                onItemClick(item, absoluteAdapterPosition, actionOpenLink)
            }
            loadImage(context, item.thumbnailUrl, binding.ivThumbnail, R.drawable.default_placeholder)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return itemList.size
    }
    /**
     * Keeps the caller's list object itself, so later removeAt calls also remove from that list.
     */
    fun updateList(itemList: ArrayList<ProgressDownloads>){
        this.itemList= itemList
        notifyDataSetChanged()
    }

    fun updateAd(ad : NativeAd?){
        nativeAd = ad
        notifyDataSetChanged()
    }

}
