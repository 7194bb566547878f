/*
 * Receives a URL to open; MainActivity opens it on Home.
 */
package com.example.videodownloader.download

interface LinkClickListener {
    fun onLinkOpened(url: String)
}
