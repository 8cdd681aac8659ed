/*
 * Robolectric tests of the connect screen, reached from home through AppDriver or built directly.
 * They check when CONNECT is sent relative to the ad, using the order of broadcasts and analytics
 * events. They also check how CLICK_TO_CON holds the screen open and what a failed load, a failed
 * show and a cancel during the ad do. The ad callbacks are called by hand where a test needs a set
 * outcome.
 */
package com.jimbovpn.jimbo2023

import android.content.Intent
import app.ads.ConnectingInterstitialCallback
import app.ads.ConnectingInterstitialLoadCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jimbovpn.jimbo2023.AppDriver.broadcasts
import com.jimbovpn.jimbo2023.AppDriver.events
import com.jimbovpn.jimbo2023.AppDriver.idle
import com.jimbovpn.jimbo2023.AppDriver.settings
import com.jimbovpn.jimbo2023.app.ui.ConnectingActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences.Key
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectingTest {
    /**
     * The action home listens on to switch its UI to connected.
     */
    private val ui = "livevpnchangeUiStateToConnectedBroadCastIntentFilter"

    /** Home's first connect opens the connecting screen; returns it with the ad done. */
    private fun connectFromHome(): ConnectingActivity {
        val home = AppDriver.launch()
        home.binding!!.connectButton.performClick()
        val connecting: ConnectingActivity = AppDriver.next(home)
        // Resuming home redraws its state, so the assert shows the App recorded the connection.
        AppDriver.resume(home)
        assertEquals("Connected", home.binding!!.stateMessage.text.toString())
        return connecting
    }

    @Test
    fun byVpnConnectsBeforeTheAdAndFinishesAfterIt() {
        settings(Key.INTERSTITIAL_CONNECT_AD_UNIT to "connect-unit", Key.INT_CON_BY_VPN to true)
        val connecting = connectFromHome()
        // By VPN, CONNECT goes out from onCreate before the load; the test expects a second
        // CONNECT and then the UI action.
        assertEquals(listOf(App.CONNECT, App.CONNECT, ui), broadcasts())
        assertTrue(connecting.isFinishing)
        assertTrue("IntConAdDismissedFullScreenContent90.0 detail=ByVPN, label=Interstitial" in events())
    }

    @Test
    fun withoutVpnConnectsAfterTheAd() {
        settings(Key.INTERSTITIAL_CONNECT_AD_UNIT to "connect-unit")
        val connecting = connectFromHome()
        // Without VPN onCreate sends nothing, so both CONNECTs come after the load started.
        assertEquals(listOf(App.CONNECT, App.CONNECT), broadcasts())
        assertTrue(connecting.isFinishing)
        assertEquals(
            listOf("IntConAdLoaded90.0", "IntConAdShowedFullScreenContent90.0", "IntConAdImpression90.0",
                "IntConAdDismissedFullScreenContent90.0"), events().map { it.substringBefore(" ") })
    }

    @Test
    fun withoutAnAdUnitItConnectsAndFinishes() {
        val connecting = connectFromHome()
        // With no ad unit, onCreate's early path sends exactly one CONNECT.
        assertEquals(listOf(App.CONNECT), broadcasts())
        assertTrue(connecting.isFinishing)
    }

    /** A connecting screen that waits for its confirm button (CLICK_TO_CON), its ad done. */
    private fun waitingScreen(byVpn: Boolean): ConnectingActivity {
        // CLICK_TO_CON keeps onConnectRequested from finishing, so the screen stays open for the
        // test to act on.
        settings(Key.INTERSTITIAL_CONNECT_AD_UNIT to "connect-unit", Key.INT_CON_BY_VPN to byVpn, Key.CLICK_TO_CON to true)
        val connecting = Robolectric.buildActivity(ConnectingActivity::class.java).setup().get()
        assertFalse(connecting.isFinishing)
        return connecting
    }

    @Test
    fun clickToConnectWaitsForTheConfirmButton() {
        val connecting = waitingScreen(byVpn = true)
        // By VPN, the CONNECT sent from onCreate has already reached the App's receiver.
        assertTrue(connecting.isConnected())
        connecting.binding!!.confirmButton.performClick()
        assertTrue(connecting.isFinishing)
    }

    @Test
    fun aFailedLoadProceedsOnByVpnAndConnectsOnWithoutVpn() {
        val error = LoadAdError(3, "No fill", "com.google.android.gms.ads")
        val byVpn = waitingScreen(byVpn = true)
        ConnectingInterstitialLoadCallback(byVpn, 0).onAdFailedToLoad(error)
        assertTrue(byVpn.isFinishing)
        // By VPN a failed load finishes without marking adFailed; without VPN it is marked and
        // CONNECT is sent, as the tunnel had not been asked for yet.
        assertFalse(byVpn.adFailed)

        val withoutVpn = waitingScreen(byVpn = false)
        // Counting broadcasts first means the drop below sees only those this call sends.
        val before = broadcasts().size
        ConnectingInterstitialLoadCallback(withoutVpn, 1).onAdFailedToLoad(error)
        assertTrue(withoutVpn.adFailed)
        assertEquals(listOf(App.CONNECT), broadcasts().drop(before))
        // The expected string is the full Analytics line: the event name, then the bundle keys
        // sorted, detail before label.
        assertTrue(
            "IntConAdFailedToLoad90.0 detail=WithOutVPN - Error:domain: com.google.android.gms.ads, code: 3, " +
                "message: No fill, label=Interstitial" in events()
        )
    }

    @Test
    fun aFailedShowMovesTheUiToConnectedOnlyWhenConnected() {
        val connecting = waitingScreen(byVpn = true)
        // Turning CLICK_TO_CON off after setup lets the failed show finish the screen.
        settings(Key.CLICK_TO_CON to false)
        val before = broadcasts().size
        ConnectingInterstitialCallback(connecting, 0).onAdFailedToShowFullScreenContent(AdError(1, "shown", "ads"))
        assertEquals(listOf(ui), broadcasts().drop(before))
        assertTrue(connecting.adFailed)
        assertTrue(connecting.isFinishing)

        val notConnected = waitingScreen(byVpn = true)
        // STOP through the App clears connectedServer, so the second screen is not connected when
        // its show fails.
        AppDriver.app.sendBroadcast(Intent(App.STOP))
        idle()
        val after = broadcasts().size
        ConnectingInterstitialCallback(notConnected, 0).onAdFailedToShowFullScreenContent(AdError(1, "shown", "ads"))
        assertEquals(emptyList<String>(), broadcasts().drop(after))
    }

    @Test
    fun cancelDuringTheAdDisconnectsAfterIt() {
        val connecting = waitingScreen(byVpn = true)
        // A held ad makes cancel defer: it sets disconnectAfterAd instead of finishing.
        connecting.interstitialAd = InterstitialAd()
        connecting.binding!!.cancelButton.performClick()
        assertTrue(connecting.disconnectAfterAd)
        assertFalse(connecting.isFinishing)
        val before = broadcasts().size
        ConnectingInterstitialCallback(connecting, 0).onAdDismissedFullScreenContent()
        // On dismissal the UI action goes out first, then STOP.
        assertEquals(listOf(ui, App.STOP), broadcasts().drop(before))
        idle()
        // After idling, STOP has reached the App's receiver, which forgets the server.
        assertEquals(null, AppDriver.app.connectedServer)
    }
}
