/*
 * Shows the supported video sites, each with its icon and title, and passes the tapped site and
 * its position to onSiteClick. The entries come from getSiteList, which builds a fresh list on
 * every call from getItemCount and onBindViewHolder. Both calls therefore see the same entries on
 * the running device.
 */
package com.example.videodownloader.ui.adaptors

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.browser.getPlatformChingari
import com.example.videodownloader.browser.getPlatformDailymotion
import com.example.videodownloader.browser.getPlatformFacebook
import com.example.videodownloader.browser.getPlatformFacebookWatch
import com.example.videodownloader.browser.getPlatformInstagram
import com.example.videodownloader.browser.getPlatformLikee
import com.example.videodownloader.browser.getPlatformTwitter
import com.example.videodownloader.browser.getPlatformVimeo
import com.example.videodownloader.browser.getPlatformWhatsapp
import com.example.videodownloader.data.models.SiteModel
import com.example.videodownloader.databinding.VideoSiteBinding

class SiteAdaptor(private val onSiteClick : (SiteModel, Int) -> Unit) : RecyclerView.Adapter<SiteAdaptor.ViewHolder>() {

    class ViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){
        private val binding = VideoSiteBinding.bind(itemView)
        fun bind(item: SiteModel, onSiteClick : (SiteModel, Int) -> Unit, position: Int){
            itemView.setOnClickListener { onSiteClick(item, position) }
            binding.ivIcon.setImageResource(item.drawable)
            binding.tvTitle.text = item.title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.video_site, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getSiteList()[position], onSiteClick, position)
    }

    override fun getItemCount(): Int {
        return getSiteList().size
    }

    /**
     * Both branches hold eight sites. From Android 11 (API 30, Build.VERSION_CODES.R) up, WhatsApp
     * is left out, Chingari is shown and Facebook sits at position 4. Below that level, position 4
     * is WhatsApp and Facebook moves to 7, so a click position identifies a site only together
     * with the SDK level.
     */
    private fun getSiteList() : List<SiteModel>{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            listOf(getPlatformFacebookWatch(), getPlatformDailymotion(), getPlatformTwitter(), getPlatformVimeo(), getPlatformFacebook(), getPlatformInstagram(), getPlatformLikee(), getPlatformChingari())
        }else{
            listOf(getPlatformFacebookWatch(), getPlatformDailymotion(), getPlatformTwitter(), getPlatformVimeo(), getPlatformWhatsapp(), getPlatformInstagram(), getPlatformLikee(), getPlatformFacebook())
        }
    }

}
