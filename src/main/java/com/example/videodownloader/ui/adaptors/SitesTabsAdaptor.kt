/*
 * Keeps the open browser windows as a list of tabs in a RecyclerView and decides which window is
 * on screen. Each row shows a window's site icon and current URL. Tapping a row or its delete icon
 * calls the listeners from setClickListeners with that window and its bound position. A window's
 * view being VISIBLE marks it as current: hideAllWindows hides and pauses every page, showWindow
 * shows and resumes one, and getCurrentWindow and loadNewUrl look for the visible one. The remove
 * methods also take the window fragments out of the activity's fragment manager and then report
 * whether home should be shown.
 */
package com.example.videodownloader.ui.adaptors

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.videodownloader.R
import com.example.videodownloader.browser.DownloaderBrowserWindow
import com.example.videodownloader.databinding.TabItemBinding
import com.example.videodownloader.utils.defaultThenMain

class SitesTabsAdaptor: RecyclerView.Adapter<SitesTabsAdaptor.ViewHolder>() {

    /**
     * Windows are kept in tab order, and a row's position is the index that showWindow and
     * removeTab use.
     */
    private val itemList: ArrayList<DownloaderBrowserWindow> = arrayListOf()
    /**
     * Both callbacks stay null until setClickListeners runs, and rows bound before that keep the
     * null values until they are bound again.
     */
    private var onSiteClick: ((DownloaderBrowserWindow, Int) -> Unit)? = null
    private var onSiteRemoved: ((DownloaderBrowserWindow, Int) -> Unit)? = null


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = TabItemBinding.bind(itemView)
        /**
         * The listeners capture the window and position from this bind, and the title is the URL
         * read now, so both refresh only when the row is bound again.
         */
        fun bind(fragment: DownloaderBrowserWindow, onSiteClick: ((DownloaderBrowserWindow, Int) -> Unit)?,
                 onSiteRemoved: ((DownloaderBrowserWindow, Int) -> Unit)?, position: Int,
        ){
            itemView.setOnClickListener{
                onSiteClick?.invoke(fragment, position)
            }
            binding.ivIcon.setImageResource(fragment.selectedSite.drawable)
            binding.tvTitle.text = fragment.getCurrentUrl()
            binding.ivDelete.setOnClickListener{
                onSiteRemoved?.invoke(fragment, position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tab_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item, onSiteClick, onSiteRemoved, position)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun addWindow(window: DownloaderBrowserWindow, numTabs:((Int) -> Unit)) {
        itemList.add(window)
        // The callback gets the new count, for example 3 after adding a third window, and it runs
        // before the list is redrawn.
        numTabs.invoke(itemList.size)
        notifyDataSetChanged()
    }

    /**
     * No view is visible after this, so getCurrentWindow returns null until showWindow is called.
     */
    fun hideAllWindows() {
        for (item in itemList) {
            item.view?.visibility = View.GONE
            item.binding.page.onPause()
        }
    }

    /**
     * Returns the first window whose view is VISIBLE, or null when none is visible or no view
     * exists yet.
     */
    fun getCurrentWindow(): DownloaderBrowserWindow? {
        return itemList.find { item ->
            item.view?.visibility == View.VISIBLE
        }
    }

    /**
     * Other windows are left as they are, so pairing this with hideAllWindows keeps exactly one
     * visible; a pos outside the list throws IndexOutOfBoundsException.
     */
    fun showWindow(pos: Int) {
        itemList[pos].view?.visibility = View.VISIBLE
        itemList[pos].binding.page.onResume()
    }

    /**
     * Does nothing when no window is visible.
     */
    fun loadNewUrl(text: String) {
        val currentWindow = itemList.find { item ->
            item.view?.visibility == View.VISIBLE
        }
        currentWindow?.loadNewUrl(text)
    }

    fun removeTab(fragmentActivity: FragmentActivity,position: Int, fragment: DownloaderBrowserWindow, showHome:((Boolean, Int) -> Unit)) {
        // Home is shown when the last tab goes or when the removed tab was the visible one
        val showWindowHome = itemList.size == 1 || try {
            // requireView throws when the fragment has no view, and that case counts as visible;
            // for example, removing a hidden tab out of two gives false.
            fragment.requireView().visibility == View.VISIBLE
        } catch (e: Exception) {
            true
        }
        // The fragment goes first and its list entry second, and showHome gets the remaining
        // count, such as 0 after the last tab.
        fragmentActivity.supportFragmentManager.beginTransaction()
            .remove(fragment)
            .commit()
        itemList.removeAt(position)
        notifyDataSetChanged()
        showHome.invoke(showWindowHome, itemList.size)
    }

    fun removeAllTabs(fragmentActivity: FragmentActivity, showHome:(() -> Unit)) {
        // The fragment removals go in the first block and the clear, redraw and showHome in the
        // second, both passed to defaultThenMain.
        defaultThenMain (
            {
                itemList.forEach {
                    fragmentActivity.supportFragmentManager.beginTransaction()
                        .remove(it)
                        .commit()
                }
            },
            {
                itemList.clear()
                notifyDataSetChanged()
                showHome.invoke()
            }
        )
    }

    fun setClickListeners(onSiteClick: (DownloaderBrowserWindow, Int) -> Unit, onSiteRemoved: (DownloaderBrowserWindow, Int) -> Unit) {
        this.onSiteClick = onSiteClick
        this.onSiteRemoved = onSiteRemoved
    }
}
