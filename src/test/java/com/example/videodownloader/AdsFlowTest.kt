/*
 * Drives the app's activities under Robolectric to check how ads gate navigation. It covers the
 * splash interstitial that holds back the tutorial, the native ads on the home and statuses
 * screens, the banner and the tab-tap interstitial on the main screen, the interstitial at the
 * tutorial's end, and the app-open ad on return. Several tests clear the top-level
 * isInterstitialAdOnScreen flag first, because it is not reset with the application instance.
 * Every test advances the main looper with idle so queued ad callbacks can run. One test swaps the
 * remote config defaults to turn ads off.
 */
package com.example.videodownloader

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.videodownloader.ads.PreloadedInterstitial
import com.example.videodownloader.ads.splashInterstitialUpdated
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.ui.activities.WhatsappActivity
import com.example.videodownloader.ui.fragments.HomeFragment
import com.example.videodownloader.utils.isInterstitialAdOnScreen
import com.example.videodownloader.utils.setInterstitialAdOnScreen
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Ads through the ads stand-in, with the remote flags at their defaults or turned off. */
class AdsFlowTest : AppTest() {

    /**
     * Clicks the tab row at the given adapter position. The !! fails the test if that row has not
     * been laid out.
     */
    private fun tab(main: MainActivity, position: Int) =
        main.findViewById<RecyclerView>(R.id.rv_tabs).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Takes the first HomeFragment among the activity's fragments and returns its native-ad
     * container. It throws when none is attached.
     */
    private fun homeFrame(main: MainActivity) =
        (main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment).binding.layoutNative as FrameLayout

    @Test
    fun withDefaultFlagsTheSplashInterstitialLeadsOnAndHomeShowsANativeAd() {
        // Cleared here because an earlier test in the same process may have left the flag true.
        setInterstitialAdOnScreen(false)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Ten simulated seconds let the splash screen's queued loads run before the button is
        // pressed.
        idle(10)
        start.binding.splashStartButton.performClick()
        // The click alone starts nothing.
        assertNull(startedBy(start))
        // The ad shows first; the next screen starts only once it is closed.
        shadowOf(Looper.getMainLooper()).runOneTask()
        // After just one queued task the flag is already set while the next screen is still held
        // back.
        assertTrue(isInterstitialAdOnScreen)
        assertNull(startedBy(start))
        idle()
        // Draining the rest of the queue closes the ad, which clears the flag and only then starts
        // the tutorial.
        assertFalse(isInterstitialAdOnScreen)
        assertEquals(TutorialActivity::class.java.name, startedBy(start)!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The home frame's first child must be an inflated NativeAdView whose headline view holds
        // the test headline.
        val ad = homeFrame(main).getChildAt(0) as NativeAdView
        assertEquals("Test Ad", ad.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals(View.VISIBLE, homeFrame(main).visibility)
    }

    @Test
    fun aRemoteAnswerThatTurnsAdsOffLetsEveryFlowGoOn() {
        // The app's config, then an answer from the server with ads off, a key the app doesn't
        // know and the other flags left out.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("ad_settings" to
            """{"SplashInterstatial":{"value":0},"splashNative":{"value":0},"HomeScreenNative":{"value":0},"newFlag":{"value":3},""" +
            """"MainScreenBottomBtnClickInterstatial":{"value":0},"whatsAppScreenNative":{"value":0}}"""))
        // The new defaults are set before StartActivity is built, so its remote settings read the
        // ads-off answer.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Drops a splash ad an earlier test may have left loaded in the process.
        splashInterstitialUpdated.getInstance().showInterstitialAdNew(start) {}
        idle(10)
        // With the splash native ad off, the container is hidden rather than left empty.
        assertEquals(View.GONE, start.binding.layoutNative.visibility)
        start.binding.splashStartButton.performClick()
        // No looper step separates the click from this check, so with the splash interstitial off
        // the tutorial starts synchronously.
        assertEquals(TutorialActivity::class.java.name, startedBy(start)!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.GONE, homeFrame(main).visibility)
        // Besides being hidden, the home frame never received an ad view.
        assertEquals(0, homeFrame(main).childCount)
        tab(main, 1)
        // The pager moves without idling because the bottom-button interstitial is off in the
        // answer.
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val whatsapp = Robolectric.buildActivity(WhatsappActivity::class.java).setup().get()
        assertEquals(View.GONE, whatsapp.findViewById<View>(R.id.layout_native).visibility)
        // Flags the answer leaves out stay on.
        val settings = GlobalContext.get().get<DatabaseRepository>().remoteConfig
        // The unknown newFlag key did not stop the known keys from being read, and the absent ones
        // keep the value 1.
        assertEquals(1, settings.AppOpen.value)
        assertEquals(1, settings.downloadFragmentNative.value)
    }

    @Test
    fun mainScreenShowsTheBannerAndATabTapShowsTheNavigationAdBeforeTheTab() {
        setInterstitialAdOnScreen(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The banner container's first child is the AdView, and that view's first child is the
        // TextView carrying the test text.
        val banner = main.findViewById<FrameLayout>(R.id.bannerContainer).getChildAt(0) as AdView
        assertEquals("Test Ad", (banner.getChildAt(0) as TextView).text)

        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Captured before the tap so the test can later check that the shown navigation ad was
        // replaced.
        val loaded = PreloadedInterstitial.mInterstitialAdNavigation!!
        tab(main, 1)
        // Right after the tap the pager has not moved, because the ad is shown first.
        assertEquals(0, pager.currentItem)
        idle()
        // Once the queue drains, the ad has closed, the pager is on tab 1 and the flag is clear
        // again.
        assertEquals(1, pager.currentItem)
        assertFalse(isInterstitialAdOnScreen)
        // A different object here means a new navigation interstitial was loaded after the old one
        // was used.
        assertNotSame(loaded, PreloadedInterstitial.mInterstitialAdNavigation)
    }

    @Test
    fun finishingTheTutorialShowsThePreloadedInterstitialBeforeMain() {
        // Setting up StartActivity and idling leaves an interstitial preloaded in
        // PreloadedInterstitial.mInterstitialAd.
        Robolectric.buildActivity(StartActivity::class.java).setup()
        idle()
        val preloaded = PreloadedInterstitial.mInterstitialAd!!
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        // Five taps on next, one per tutorial page, each followed by draining the looper, reach
        // the end and start the next screen.
        repeat(5) { tutorial.findViewById<View>(R.id.tv_next).performClick(); idle() }
        val main = launch(startedBy(tutorial)!!, MainActivity::class.java).get()
        // By the time MainActivity is launched from that intent, the preloaded ad has been used
        // and replaced.
        assertNotSame(preloaded, PreloadedInterstitial.mInterstitialAd)
        assertFalse(isInterstitialAdOnScreen)
        assertFalse(main.isFinishing)
    }

    @Test
    fun statusesScreenShowsItsNativeAd() {
        val whatsapp = Robolectric.buildActivity(WhatsappActivity::class.java).setup().get()
        idle()
        val frame = whatsapp.findViewById<FrameLayout>(R.id.layout_native)
        // Only the statuses screen's own native frame is checked; it holds a NativeAdView and is
        // visible.
        assertTrue(frame.getChildAt(0) is NativeAdView)
        assertEquals(View.VISIBLE, frame.visibility)
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackButNotOverAnInterstitial() {
        setInterstitialAdOnScreen(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // The latest dialog before going to the background is kept so that a new loading dialog
        // can be told apart from it.
        val before = ShadowDialog.getLatestDialog()
        controller.pause().stop()
        controller.restart().start().resume()
        val loading = ShadowDialog.getLatestDialog()
        assertNotSame(before, loading)
        // Returning from stop shows a new dialog containing the spinner view, which precedes the
        // app-open ad.
        assertTrue(loading.isShowing)
        assertTrue(loading.findViewById<View>(R.id.spin_kit) != null)
        idle()
        // Draining the looper lets the app-open ad show and close, and that dismisses the loading
        // dialog.
        assertFalse(loading.isShowing)

        // Once that ad has closed, the next return shows one again, unless an interstitial is up.
        setInterstitialAdOnScreen(true)
        controller.pause().stop()
        controller.restart().start().resume()
        // With the flag set, no new dialog appears on return, so the latest one is still the
        // earlier loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() === loading)
        setInterstitialAdOnScreen(false)
        controller.pause().stop()
        controller.restart().start().resume()
        // With the flag cleared again, the next return shows a fresh loading dialog. The final
        // idle lets that ad finish.
        assertNotSame(loading, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
    }
}
