/*
 * Runs one connect attempt behind the shared dialog. When no connect ad unit is stored, onCreate
 * broadcasts CONNECT at once. Otherwise it starts the interstitial load, broadcasting CONNECT
 * first when INT_CON_BY_VPN is set, and the load callback calls onAdLoadFinished or
 * onAdLoadFailed. The screen ends through proceedAfterAd, either on its own or, with CLICK_TO_CON,
 * when confirm is pressed.
 */
package com.jimbovpn.jimbo2023.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.ConnectingInterstitialLoadCallback
import app.binding.DialogBinding
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jimbovpn.jimbo2023.App
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences

/**
 * Connects with the connect interstitial: with INT_CON_BY_VPN the connection comes first and the ad
 * is requested through it ("ByVPN"), else the connection is asked for after the ad ("WithOutVPN").
 */
class ConnectingActivity : AppCompatActivity() {
    var binding: DialogBinding? = null
    var interstitialAd: InterstitialAd? = null
    var adFailed = false
    /**
     * Set by cancel while a load is pending or an ad is held, so the stop is left for after the ad
     * instead of being sent here.
     */
    var disconnectAfterAd = false
    /**
     * True only between starting InterstitialAd.load and its result; cancel reads it to tell
     * whether an ad may still appear.
     */
    private var adLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding!!.messageText.setText(R.string.connecting)
        binding!!.cancelButton.setOnClickListener { onCancelClicked() }
        binding!!.confirmButton.setOnClickListener { proceedAfterAd() }
        // Without CLICK_TO_CON the button is hidden, because onConnectRequested finishes the
        // screen by itself.
        binding!!.confirmButton.visibility =
            if (AppPreferences.Key.CLICK_TO_CON.getBoolean()) View.VISIBLE else View.GONE
        val adUnit = AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.getString()
        // No ad unit means nothing to wait for, so it connects and moves on at once.
        if (adUnit == null) {
            sendBroadcast(Intent(App.CONNECT))
            onConnectRequested()
            return
        }
        val byVpn = AppPreferences.Key.INT_CON_BY_VPN.getBoolean()
        // By VPN, the tunnel is asked for before the ad so the ad request goes through it;
        // otherwise CONNECT is not sent from onCreate. The callback gets 0 for by VPN and 1
        // otherwise.
        if (byVpn) sendBroadcast(Intent(App.CONNECT))
        adLoading = true
        InterstitialAd.load(
            this, adUnit, AdManagerAdRequest.Builder().build(),
            ConnectingInterstitialLoadCallback(this, if (byVpn) 0 else 1)
        )
    }

    fun onAdLoadFinished() {
        adLoading = false
        // A null ad means the load delivered nothing to show, so it connects as if no ad unit were
        // set.
        val ad = interstitialAd
        if (ad != null) {
            ad.show(this)
        } else {
            sendBroadcast(Intent(App.CONNECT))
            onConnectRequested()
        }
    }

    fun onAdLoadFailed() {
        adLoading = false
        proceedAfterAd()
    }

    /** The connection has been asked for; with CLICK_TO_CON the confirm button moves on instead. */
    fun onConnectRequested() {
        // With CLICK_TO_CON set, nothing happens here and the confirm button's proceedAfterAd ends
        // the screen.
        if (!AppPreferences.Key.CLICK_TO_CON.getBoolean()) proceedAfterAd()
    }

    fun proceedAfterAd() {
        finish()
    }

    /**
     * Reads the App's record, which the App's receiver sets on CONNECT and clears on STOP.
     */
    fun isConnected() = (application as App).connectedServer != null

    private fun onCancelClicked() {
        disconnectAfterAd = true
        // With no load pending and no ad held, nothing will come back later, so it stops the VPN
        // and finishes now; otherwise only the flag is set.
        if (!adLoading && interstitialAd == null) {
            sendBroadcast(Intent(App.STOP))
            finish()
        }
    }
}
