/*
 * Robolectric tests of the disconnect screen, built alone through screen() or reached from home
 * after AppDriver connects, with ad keys set by settings() beforehand and time passed with idle().
 * They check the App.STOP broadcast, which ad loads for the given flags and units, when the
 * confirm button shows and what finishes the screen, the exit dialog, and the events each ad path
 * records.
 */
package com.jimbovpn.jimbo2023

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.ads.InterstitialAdLoadListener
import com.google.android.gms.ads.LoadAdError
import com.jimbovpn.jimbo2023.AppDriver.broadcasts
import com.jimbovpn.jimbo2023.AppDriver.events
import com.jimbovpn.jimbo2023.AppDriver.idle
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DisconnectingTest {
    private fun screen() = Robolectric.buildActivity(DisConnectingActivity::class.java).setup().get()

    @Test
    fun disconnectStopsTheVpnThenOffersTheRewardedAd() {
        // Both disconnect ads are on with units set, and the rewarded one must win while the plain
        // ad field stays null.
        settings(
            Key.REW_INT_DIS_ACTIVE to true, Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT to "rewarded-unit",
            Key.INT_DIS_ACTIVE to true, Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "unit"
        )
        val home = AppDriver.launch()
        AppDriver.connect(home)
        // Clicking connect while connected starts the disconnect, and this screen opens once
        // idle() has run.
        home.binding!!.connectButton.performClick()
        idle()
        val disconnecting: DisConnectingActivity = AppDriver.next(home)
        assertEquals(App.STOP, broadcasts().last())
        assertEquals("Not connected", home.binding!!.stateMessage.text.toString())
        // The confirm button stays hidden until idle(2000), by which time the loaded-ad callback
        // that InterstitialAd and RewardedInterstitialAd post on the main looper has arrived.
        assertEquals(View.INVISIBLE, disconnecting.binding!!.confirmButton.visibility)

        idle(2000)
        assertNotNull(disconnecting.mRewardedInterstitialAd)
        assertNull(disconnecting.mInterstitialAdWithoutVPN)
        assertEquals(View.VISIBLE, disconnecting.binding!!.confirmButton.visibility)
        // show() reports shown and impression at once but posts the dismissal, so the screen
        // finishes and drops the ad only on the next idle().
        disconnecting.binding!!.confirmButton.performClick()
        assertEquals("Disconnected", disconnecting.binding!!.messageText.text.toString())
        assertFalse(disconnecting.isFinishing)
        idle()
        assertTrue(disconnecting.isFinishing)
        assertNull(disconnecting.mRewardedInterstitialAd)
        // Events are cut at the first space to drop detail and label, and must run in order from
        // the load request to the dismissal.
        assertEquals(
            listOf("RewIntDisReqload90.0", "RewIntDisAdLoaded90.0", "RewIntDisAdShowedFullScreenContent90.0",
                "RewIntDisAdImpression90.0", "RewIntDisAdDismissedFullScreenContent90.0"),
            events().filter { "WithoutVPN" in it }.map { it.substringBefore(" ") }
        )
    }

    @Test
    fun withTheRewardedAdOffThePlainOneShows() {
        settings(Key.INT_DIS_ACTIVE to true, Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "unit")
        val disconnecting = screen()
        idle(2000)
        assertNotNull(disconnecting.mInterstitialAdWithoutVPN)
        disconnecting.binding!!.confirmButton.performClick()
        idle()
        assertNull(disconnecting.mInterstitialAdWithoutVPN)
        assertTrue("IntDisAdDismissedFullScreenContent90.0 detail=WithoutVPN, label=InterstitialDisconnect" in events())
    }

    @Test
    fun aFailedLoadStillOffersTheButtonWhichFinishes() {
        settings(Key.INT_DIS_ACTIVE to true, Key.INTERSTITIAL_DISCONNECT_AD_UNIT to "unit")
        val disconnecting = screen()
        // The ad loads here always post a loaded ad, so the failure is fed to a fresh listener
        // directly; the event shows the error as domain, code and message.
        InterstitialAdLoadListener(disconnecting, 0).onAdFailedToLoad(LoadAdError(3, "No fill", "ads"))
        assertNull(disconnecting.mInterstitialAdWithoutVPN)
        assertEquals(View.VISIBLE, disconnecting.binding!!.confirmButton.visibility)
        disconnecting.binding!!.confirmButton.performClick()
        assertTrue(disconnecting.isFinishing)
        assertTrue(
            "IntDisAdFailedToLoad90.0 detail=WithoutVPN - Error:domain: ads, code: 3, message: No fill, " +
                "label=InterstitialDisconnect" in events()
        )
    }

    @Test
    fun withAnAdOffOrItsUnitUnsetItFinishesWithNoLoad() {
        // Neither run sets a disconnect unit, with the plain flag first off and then on, so
        // nothing loads.
        for (active in listOf(false, true)) {
            settings(Key.INT_DIS_ACTIVE to active, Key.REW_INT_DIS_ACTIVE to true)
            val disconnecting = screen()
            assertEquals(App.STOP, broadcasts().last())
            // The screen must finish by itself: it is still open after idle(1900) and finishing
            // after 100 more, so the wait ends within the last 100 of 2000.
            idle(1900)
            assertFalse(disconnecting.isFinishing)
            idle(100)
            assertTrue(disconnecting.isFinishing)
        }
        assertEquals(emptyList<String>(), events())
    }

    private fun exitDialog(disconnecting: DisConnectingActivity): Dialog {
        disconnecting.binding!!.cancelButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun exitDialogYesStopsTheVpnAndFinishes() {
        val disconnecting = screen()
        val dialog = exitDialog(disconnecting)
        assertEquals(disconnecting.getString(R.string.exit_vpn_msg), dialog.requireViewById<TextView>(R.id.messageText).text)
        // The container must be nine tenths of the screen width, rounded down by integer division:
        // 1080 pixels gives 972.
        val width = disconnecting.resources.displayMetrics.widthPixels * 9 / 10
        assertEquals(width, dialog.requireViewById<View>(R.id.container).layoutParams.width)
        assertTrue(shadowOf(dialog).isCancelable)
        // Counting first isolates the broadcasts sent by the confirm click, which must be exactly
        // one App.STOP.
        val before = broadcasts().size
        dialog.requireViewById<View>(R.id.confirmButton).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(App.STOP), broadcasts().drop(before))
        assertTrue(disconnecting.isFinishing)
    }

    @Test
    fun exitDialogNoOnlyClosesIt() {
        val disconnecting = screen()
        val dialog = exitDialog(disconnecting)
        dialog.requireViewById<View>(R.id.cancelButton).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(disconnecting.isFinishing)
    }
}
