/*
 * Robolectric tests of the second splash screen that leads to home. With the disconnect ad on, a
 * launch shows the splash ad, and its four events all carry detail=ByVPN. With no ad keys set, the
 * splash starts MainActivity once SPLASH_WAIT_MS has passed and then finishes.
 */
package com.jimbovpn.jimbo2023

import app.ads.InterstitialAdLoadListener
import app.holder.InterstitialAdHolder
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jimbovpn.jimbo2023.AppDriver.events
import com.jimbovpn.jimbo2023.AppDriver.idle
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import com.jimbovpn.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Test
    fun launcherShowsTheSplashAdThenHome() {
        settings(Key.INT_DIS_ACTIVE to true, Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "splash-unit")
        val home = AppDriver.launch()
        assertEquals("Not connected", home.binding!!.stateMessage.text.toString())
        assertEquals(
            listOf(
                "SmartDisconnectAd Loaded90.0 detail=ByVPN, label=Interstitial",
                "SmartDisconnectAd Showed90.0 detail=ByVPN, label=Interstitial",
                "SmartDisconnectAd Impression90.0 detail=ByVPN, label=Interstitial",
                "SmartDisconnectAd Dismissed90.0 detail=ByVPN, label=Interstitial"
            ), events()
        )
        // The shared holder must be empty after the splash ad has run.
        assertNull(InterstitialAdHolder.interstitialAd)
    }

    @Test
    fun withTheAdOffHomeOpensAtOnceAndALateAdIsDropped() {
        val splash = Robolectric.buildActivity(SecondSplashActivity::class.java).setup().get()
        idle(SecondSplashActivity.SPLASH_WAIT_MS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // An ad whose load finishes after the splash has moved on is fed in directly; neither the
        // screen nor the shared holder may keep it, and no event may be logged.
        InterstitialAdLoadListener(splash, 1).onAdLoaded(InterstitialAd())
        assertNull(splash.mInterstitialAdWithVPN)
        assertNull(InterstitialAdHolder.interstitialAd)
        assertEquals(emptyList<String>(), events())
    }
}
