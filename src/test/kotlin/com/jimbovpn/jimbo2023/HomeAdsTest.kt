/*
 * Robolectric tests of home's connect and disconnect ads, its rewarded-ad disconnect dialog, and
 * the connected screen. Each test sets keys, launches and connects through AppDriver, clicks the
 * connect button, and lets the ads' callbacks, which are posted on the main looper, run with
 * idle(). Failures are injected by calling an ad's callback or load listener directly, and the
 * checks read the state text, the ad fields, the events and the started screens.
 */
package com.jimbovpn.jimbo2023

import android.view.View
import app.ads.RewardedInterstitialAdLoadListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.jimbovpn.jimbo2023.AppDriver.events
import com.jimbovpn.jimbo2023.AppDriver.idle
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import com.jimbovpn.jimbo2023.app.ui.connected.ConnectedActivity
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeAdsTest {
    private fun state(home: MainActivity) = home.binding!!.stateMessage.text.toString()

    @Test
    fun homeShowsItsDisconnectThenItsConnectAd() {
        // Both plain ads are on, and SERVER_NAME is shown on the connected screen later on.
        settings(
            Key.INTERSTITIAL_CONNECT_AD_UNIT to "connect-unit", Key.INT_DIS_ACTIVE to true,
            Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "disconnect-unit", Key.SERVER_NAME to "Frankfurt"
        )
        val home = AppDriver.launch()
        AppDriver.connect(home)
        assertNotNull(home.mInterstitialAdConnect)

        // While connected, the click shows home's own disconnect ad (detail=ByVPN) before the
        // disconnect screen opens, and afterwards home holds a disconnect ad again.
        home.binding!!.connectButton.performClick()
        idle()
        val disconnecting: DisConnectingActivity = AppDriver.next(home)
        assertTrue("IntDisAdDismissedFullScreenContent90.0 detail=ByVPN, label=InterstitialDisconnect" in events())
        assertNotNull(home.mInterstitialAdDisconnect)
        idle(2000)
        disconnecting.binding!!.confirmButton.performClick()
        idle()
        // Home is resumed after the disconnect screen has finished, and it must then read Not
        // connected.
        AppDriver.resume(home)
        assertEquals("Not connected", state(home))

        // The scrim covers home while the connect ad is up; idle() runs the posted dismissal,
        // which hides the scrim and starts the connected screen.
        home.binding!!.connectButton.performClick()
        assertEquals(View.VISIBLE, home.binding!!.scrim.visibility)
        idle()
        assertEquals(View.GONE, home.binding!!.scrim.visibility)
        val connected: ConnectedActivity = AppDriver.next(home)
        // No flag was set, so the intent carries the default flag string, and that string must
        // still yield a drawable.
        assertEquals("Frankfurt", connected.requireViewById<android.widget.TextView>(R.id.serverName).text.toString())
        assertEquals(connected.getString(R.string.default_server_flag), connected.intent.getStringExtra("flag"))
        assertNotNull(connected.requireViewById<android.widget.ImageView>(R.id.serverFlag).drawable)
        assertNotNull(home.mInterstitialAdConnect)
    }

    @Test
    fun aFailedShowReloadsWithoutNavigating() {
        settings(
            Key.INTERSTITIAL_CONNECT_AD_UNIT to "connect-unit", Key.INT_DIS_ACTIVE to true,
            Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "disconnect-unit"
        )
        val home = AppDriver.launch()
        AppDriver.connect(home)
        val connectAd = home.mInterstitialAdConnect!!
        val disconnectAd = home.mInterstitialAdDisconnect!!
        // The scrim is raised by hand so that the failure path can be seen to hide it.
        home.binding!!.scrim.visibility = View.VISIBLE
        // The show failures go straight to the ads' callbacks, and the connect field clears at
        // once, while the reloads arrive only when idle() runs.
        connectAd.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(1, "reused", "ads"))
        disconnectAd.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(1, "reused", "ads"))
        assertNull(home.mInterstitialAdConnect)
        idle()
        // Each field must hold a new ad, neither null nor the failed one, and no screen may have
        // been started.
        assertTrue(home.mInterstitialAdConnect !in listOf(null, connectAd))
        assertTrue(home.mInterstitialAdDisconnect !in listOf(null, disconnectAd))
        assertEquals(View.GONE, home.binding!!.scrim.visibility)
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(
            "IntDisAdFailedToShowFullScreenContent90.0 detail=ByVPN - Error:domain: ads, code: 1, message: reused, " +
                "label=InterstitialDisconnect" in events()
        )
    }

    @Test
    fun connectedScreenWithNoServerShowsNothing() {
        val connected = Robolectric.buildActivity(ConnectedActivity::class.java).setup().get()
        assertEquals("", connected.requireViewById<android.widget.TextView>(R.id.serverName).text.toString())
        assertNull(connected.requireViewById<android.widget.ImageView>(R.id.serverFlag).drawable)
    }

    /**
     * Only the rewarded disconnect ad is on, and the click must open a dialog that cannot be
     * cancelled while that ad is pending.
     */
    private fun openDisconnectDialog(): MainActivity {
        settings(Key.REW_INT_DIS_ACTIVE to true, Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT to "rewarded-unit")
        val home = AppDriver.launch()
        AppDriver.connect(home)
        home.binding!!.connectButton.performClick()
        assertTrue(home.disconnectDialog!!.isShowing)
        assertFalse(shadowOf(home.disconnectDialog).isCancelable)
        return home
    }

    @Test
    fun rewardedDisconnectShowsTheDialogThenTheAdAndDisconnects() {
        val home = openDisconnectDialog()
        // idle() delivers the dialog's own ad events first, then the rewarded ad, which is shown;
        // its dismissal clears the server and closes the dialog.
        idle()
        assertFalse(home.disconnectDialog!!.isShowing)
        assertNull(AppDriver.app.connectedServer)
        assertEquals("Not connected", state(home))
        assertNull(home.rewardedInterstitialAd)
        assertEquals(
            listOf("NatDisDialogAdLoaded90.0", "NatDisDialogAdImpression90.0", "RewIntDisAdLoaded90.0",
                "RewIntDisAdShowedFullScreenContent90.0", "RewIntDisAdImpression90.0",
                "RewIntDisAdDismissedFullScreenContent90.0"), events().map { it.substringBefore(" ") })
    }

    @Test
    fun aFailedRewardedLoadRestoresTheStateAndLetsTheDialogGo() {
        val home = openDisconnectDialog()
        assertEquals("Disconnecting…", state(home))
        // A failed rewarded load must restore Connected with the guide message and let the dialog
        // be cancelled.
        RewardedInterstitialAdLoadListener(home, 1).onAdFailedToLoad(LoadAdError(3, "No fill", "ads"))
        assertEquals("Connected", state(home))
        assertEquals(home.getString(R.string.guid_message), home.binding!!.stateSubMsg.text.toString())
        assertTrue(shadowOf(home.disconnectDialog).isCancelable)
    }

    @Test
    fun aRewardedAdAfterTheDialogWasDismissedIsDropped() {
        val home = openDisconnectDialog()
        // Dismissing the dialog before idle() makes the rewarded load arrive late, and that ad
        // must be dropped: the server stays connected and no RewIntDis event is logged.
        home.disconnectDialog!!.dismiss()
        idle()
        assertNull(home.rewardedInterstitialAd)
        assertNotNull(AppDriver.app.connectedServer)
        assertFalse(events().any { it.startsWith("RewIntDis") })
    }
}
