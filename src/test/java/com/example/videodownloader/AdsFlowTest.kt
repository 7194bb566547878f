package com.example.videodownloader

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.videodownloader.ads.splashInterstitialUpdated
import com.example.videodownloader.data.database.DatabaseRepository
import com.example.videodownloader.ui.activities.MainActivity
import com.example.videodownloader.ui.activities.StartActivity
import com.example.videodownloader.ui.activities.TutorialActivity
import com.example.videodownloader.ui.fragments.HomeFragment
import com.example.videodownloader.utils.isInterstitialAdOnScreen
import com.example.videodownloader.utils.setInterstitialAdOnScreen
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

/** Job 19 (issue 4): ads through the ads stand-in, with the remote flags at their defaults or turned off. */
class AdsFlowTest : AppTest() {

    private fun homeFrame(main: MainActivity) =
        (main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment).binding.layoutNative as FrameLayout

    @Test
    fun withDefaultFlagsTheSplashInterstitialLeadsOnAndHomeShowsANativeAd() {
        setInterstitialAdOnScreen(false)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle(10)
        start.binding.splashStartButton.performClick()
        assertNull(startedBy(start))
        // The ad shows first; the next screen starts only once it is closed.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(isInterstitialAdOnScreen)
        assertNull(startedBy(start))
        idle()
        assertFalse(isInterstitialAdOnScreen)
        assertEquals(TutorialActivity::class.java.name, startedBy(start)!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val ad = homeFrame(main).getChildAt(0) as NativeAdView
        assertEquals("Test Ad", ad.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals(View.VISIBLE, homeFrame(main).visibility)
    }

    @Test
    fun aRemoteAnswerThatTurnsAdsOffLetsEveryFlowGoOn() {
        // The app's config, then an answer from the server with ads off, a key the app doesn't
        // know and the other flags left out.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("ad_settings" to
            """{"SplashInterstatial":{"value":0},"splashNative":{"value":0},"HomeScreenNative":{"value":0},"newFlag":{"value":3}}"""))
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Drops a splash ad an earlier test may have left loaded in the process.
        splashInterstitialUpdated.getInstance().showInterstitialAdNew(start) {}
        idle(10)
        assertEquals(View.GONE, start.binding.layoutNative.visibility)
        start.binding.splashStartButton.performClick()
        assertEquals(TutorialActivity::class.java.name, startedBy(start)!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(View.GONE, homeFrame(main).visibility)
        assertEquals(0, homeFrame(main).childCount)
        // Flags the answer leaves out stay on.
        val settings = GlobalContext.get().get<DatabaseRepository>().remoteConfig
        assertEquals(1, settings.AppOpen.value)
        assertEquals(1, settings.downloadFragmentNative.value)
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackButNotOverAnInterstitial() {
        setInterstitialAdOnScreen(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val before = ShadowDialog.getLatestDialog()
        controller.pause().stop()
        controller.restart().start().resume()
        val loading = ShadowDialog.getLatestDialog()
        assertNotSame(before, loading)
        assertTrue(loading.isShowing)
        assertTrue(loading.findViewById<View>(R.id.spin_kit) != null)
        idle()
        assertFalse(loading.isShowing)

        // Once that ad has closed, the next return shows one again, unless an interstitial is up.
        setInterstitialAdOnScreen(true)
        controller.pause().stop()
        controller.restart().start().resume()
        assertTrue(ShadowDialog.getLatestDialog() === loading)
        setInterstitialAdOnScreen(false)
        controller.pause().stop()
        controller.restart().start().resume()
        assertNotSame(loading, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
    }
}
