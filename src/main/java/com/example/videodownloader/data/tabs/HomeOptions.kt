package com.example.videodownloader.data.tabs

/**
 * One bottom tab: its title and the icons for its selected and unselected look.
 */
data class HomeOptions(
    val title: String,
    val selectedIcon: Int,
    val unSelectedIcon: Int
) {
    var isSelected: Boolean = false
}
