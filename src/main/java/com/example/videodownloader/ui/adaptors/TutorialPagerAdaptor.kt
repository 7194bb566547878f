/*
 * Feeds a ViewPager one TutorialFragment per drawable in a fixed list. The page count and each
 * page's image come from that same list, and only the page on screen is resumed.
 */
package com.example.videodownloader.ui.adaptors

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.example.videodownloader.R
import com.example.videodownloader.ui.fragments.TutorialFragment

/**
 * The five tutorial pages, one image each, in the order of the five dots.
 */
class TutorialPagerAdaptor(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tutorialImages = listOf(
        R.drawable.tutorial_1,
        R.drawable.tutorial_2,
        R.drawable.tutorial_3,
        R.drawable.tutorial_4,
        R.drawable.tutorial_5
    )

    override fun getCount(): Int = tutorialImages.size

    /**
     * Each call builds a fresh fragment for the image at that index. A position outside 0..4
     * throws from the list lookup.
     */
    override fun getItem(position: Int): Fragment = TutorialFragment(tutorialImages[position])
}
