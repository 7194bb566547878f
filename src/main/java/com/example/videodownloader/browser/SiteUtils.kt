/*
 * Maps URLs and typed text to supported video sites. Each getPlatform function builds a new
 * SiteModel from an icon, a title and a start URL. getProbableWebsite picks one of them by
 * substring match on a URL. getUrlFromText turns user input into a loadable address, falling back
 * to a Google search.
 */
package com.example.videodownloader.browser

import android.util.Patterns
import com.example.videodownloader.R
import com.example.videodownloader.data.models.SiteModel
import java.net.URLEncoder

const val facebookTitle = "Facebook"
const val twitterTitle = "Twitter"
const val facebookwatchTitle = "FB Watch"
const val instagramTitle = "Instagram"
const val vimeoTitle = "Vimeo"
const val whatsappTitle = "Whatsapp"
const val dailymotionTitle = "Dailymotion"
const val likeeTitle = "Likee"
const val chingariTitle = "Chingari"
const val googleTitle = "Google"
const val vimeoConfig = "/config"
const val vimeoWebsite = "https://vimeo.com/watch"
const val dailymotionWebsite = "https://www.dailymotion.com/"
const val googleWebsite = "https://www.google.com/"
const val likeeWebsite = "https://likee.video/trending#/"
const val chingariWebsite = "https://chingari.io/post/latest"
/**
 * Not a web address; it contains "Whatsapp", so getProbableWebsite maps it back to
 * getPlatformWhatsapp.
 */
const val whatsappWebsite = "Whatsapp Unique 11423"
const val twitterWebsite = "https://mobile.twitter.com"
const val twitterUrl = "https://twitter.com/"
const val instagramWebsite = "https://www.instagram.com"
const val vimeoBaseUrl = "https://player.vimeo.com/video/"
const val twitterBaseUrl = "https://twittervideodownloaderpro.com/twittervideodownloadv2/index.php"
const val instagramBaseUrl = "https://www.instagram.com/p/"
const val instagramPostUrl = "/?__a=1"
const val facebookwatchWebsite = "https://m.facebook.com/watch/"
const val facebookWebsite = "https://m.facebook.com/"
/**
 * Case-sensitive substring checks, unlike the case-insensitive ones in getProbableWebsite.
 */
fun String.mightBeTwitter(): Boolean = contains("twitter.com")
fun String.mightBeFacebook(): Boolean = contains("facebook.com")
fun String.mightBeFacebookWatch(): Boolean = contains("fb.watch")
fun getPlatformTwitter() = SiteModel(R.drawable.ic_twitter, twitterTitle, twitterWebsite)
fun getPlatformDailymotion() = SiteModel(R.drawable.ic_dailymotion, dailymotionTitle, dailymotionWebsite)
fun getPlatformFacebook() = SiteModel(R.drawable.ic_facebook, facebookTitle, facebookWebsite)
fun getPlatformFacebookWatch() = SiteModel(R.drawable.ic_fb_watch, facebookwatchTitle, facebookwatchWebsite)
fun getPlatformInstagram() = SiteModel(R.drawable.ic_instagram, instagramTitle, instagramWebsite)
fun getPlatformVimeo() = SiteModel(R.drawable.ic_vimeo, vimeoTitle, vimeoWebsite)
fun getPlatformWhatsapp() = SiteModel(R.drawable.ic_whatsapp, whatsappTitle, whatsappWebsite)
fun getPlatformLikee() = SiteModel(R.drawable.ic_likee, likeeTitle, likeeWebsite)
fun getPlatformChingari() = SiteModel(R.drawable.ic_chingari, chingariTitle, chingariWebsite)
fun getDefaultPlatform() = SiteModel(R.drawable.ic_google, googleTitle, googleWebsite)

/**
 * Branches are tried in order and the first hit wins, so a URL holding both "vimeo.com" and
 * "facebook.com" counts as Vimeo; "fb.watch" links match nothing and fall to Google, since no
 * branch returns getPlatformFacebookWatch.
 */
fun getProbableWebsite(url: String): SiteModel = with(url) { when {
    contains("vimeo.com", ignoreCase = true) -> getPlatformVimeo()
    contains("dailymotion.com", ignoreCase = true) -> getPlatformDailymotion()
    contains("facebook.com", ignoreCase = true) -> getPlatformFacebook()
    contains("instagram.com", ignoreCase = true) -> getPlatformInstagram()
    contains("twitter.com", ignoreCase = true) -> getPlatformTwitter()
    contains("chingari.io", ignoreCase = true) -> getPlatformChingari()
    contains("likee.video", ignoreCase = true) -> getPlatformLikee()
    contains("Whatsapp", ignoreCase = true) -> getPlatformWhatsapp()
    else -> getDefaultPlatform()
} }


fun String.getUrlFromText(): String {
    var url =
        if (mightBeFacebook() && contains("www")) {
            replace("www", "m")
        } else {
            this
        }
    url =
        if (mightBeTwitter() && contains("www")) {
            url.replace("www", "mobile")
        } else {
            url
        }

    if (Patterns.WEB_URL.matcher(url).matches()) {
        if (!url.startsWith("http")) {
            url = "http://$url"
        }
    } else {
        url = "https://google.com/search?q=${URLEncoder.encode(url, "UTF-8")}"
    }

    return url
}
