package com.example.videodownloader.browser

/**
 * The back handler a screen hands to MainActivity while it is shown.
 */
fun interface IBackPressed {
    fun onBackPressed()
}
