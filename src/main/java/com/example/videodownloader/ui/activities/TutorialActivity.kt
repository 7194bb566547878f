/*
 * Runs a five-page onboarding pager with dot indicators. Next and back move one page at a time,
 * while Skip, Finish or back on the first page close the tutorial. Closing stores that the
 * tutorial was seen, then opens SettingsActivity if the stored fromActivity equals its simple
 * name, and MainActivity otherwise. onCreate's order matters: binding and preferences come first,
 * dots are collected before the page listener can read them, and click handlers come last.
 */
package com.example.videodownloader.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.databinding.ActivityTutorialBinding
import com.example.videodownloader.ui.adaptors.TutorialPagerAdaptor
import com.example.videodownloader.utils.MySharedPreferences
import com.example.videodownloader.utils.startNewActivity
import com.example.videodownloader.R

class TutorialActivity : Base() {
    private lateinit var binding: ActivityTutorialBinding
    private lateinit var tutorialPreferences: MySharedPreferences
    private var pagerAdapter: PagerAdapter? = null
    private var fromActivity: String? = null
    var dialog: Dialog? = null

    /**
     * Holds the five indicator views in page order, so index i matches pager position i; addDots
     * fills it once during onCreate.
     */
    val dotsList = arrayListOf<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        doInitializer()
        // Needs doInitializer to have run, since it reads views from binding.
        addDots()
        initViewPager()
        setOnClickListeners()

    }

    private fun addDots() {
        dotsList.addAll(arrayListOf(binding.dot1,
            binding.dot2,
            binding.dot3,
            binding.dot4,
            binding.dot5))
    }


    private fun doInitializer() {
        binding = ActivityTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tutorialPreferences = MySharedPreferences(this)
        fromActivity = tutorialPreferences.fromActivity
    }

    private fun setOnClickListeners() {
        binding.apply {
            tvSkip.setOnClickListener {
                closeTutorial()
            }
            tvNext.setOnClickListener {
                // 4 is the last index of five pages: from page 3, Next moves to 4, and on page 4
                // it closes the tutorial instead.
                if (viewPager.currentItem < 4) {
                    viewPager.currentItem = viewPager.currentItem + 1
                } else {
                    closeTutorial()
                }
            }
        }
    }

    private fun closeTutorial() {
        // The tutorial is marked as seen and closed, whichever screen comes next.
        tutorialPreferences.alreadySeen = true
        // A null fromActivity, or any name other than SettingsActivity's, leads to MainActivity.
        fromActivity?.let {
            if (it == SettingsActivity::class.java.simpleName) {
                startSettingsActivity()
            } else {
                startMainActivity()
            }
        } ?: startMainActivity()
        // Finishing after the launch removes the tutorial from the back stack, so back from the
        // next screen does not return here.
        finish()
    }

    private fun startMainActivity() {
        val i = Intent(this@TutorialActivity, MainActivity::class.java)
        i.putExtra("source", "tutorial")
        startActivity(i)
    }

    private fun startSettingsActivity() {
        startNewActivity(SettingsActivity::class.java)
    }

    private fun initViewPager() {

        pagerAdapter = TutorialPagerAdaptor(supportFragmentManager)
        binding.apply {
            viewPager.adapter = pagerAdapter
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Resets every dot and then highlights only the selected one. The size check keeps
                // a position past the fifth dot from indexing out of range. ViewPager does not
                // call this for the first page it shows, so page 0's look comes from the layout.
                override fun onPageSelected(position: Int) {
                    for (i in 0 until  dotsList.size) {
                        dotsList[i].setImageResource(R.color.icon_unselected)
                    }
                    if (position < dotsList.size) {
                        dotsList[position].setImageResource(R.color.icon_selected)
                    }
                    // The last page hides "skip" and turns "next" into "finish"
                    tvNext.text = if (position == 4) {
                        binding.tvSkip.visibility = View.GONE
                        getString(R.string.finish)
                    } else {
                        binding.tvSkip.visibility = View.VISIBLE
                        getString(R.string.next)
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    /**
     * Back press steps the pager one page toward the start; on page 0 it closes the tutorial and
     * marks it seen, just as Skip does.
     */
    override fun onBackPressed() {
        binding.apply {
            if (viewPager.currentItem > 0) {
                viewPager.currentItem = viewPager.currentItem - 1
            } else {
                closeTutorial()
            }
        }
    }
}
