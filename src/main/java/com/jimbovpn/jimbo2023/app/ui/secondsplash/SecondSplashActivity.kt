/*
 * Starts the disconnect interstitial load when INT_DIS_ACTIVE is on and a unit is stored. After
 * SPLASH_WAIT_MS it shows whatever ad is in mInterstitialAdWithVPN, or else opens home. When an ad
 * is shown, SecondSplashAdCallback opens home once it is gone.
 */
package com.jimbovpn.jimbo2023.app.ui.secondsplash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ads.InterstitialAdLoadListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences

/** The launcher: waits a moment for its interstitial, shows it if it came, then opens home. */
class SecondSplashActivity : AppCompatActivity() {
    /**
     * Stays false while the splash is still waiting and turns true when the wait ends.
     */
    var appShouldOpen = false
    var mInterstitialAdWithVPN: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        val adUnit = AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()
        if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() && adUnit != null) {
            InterstitialAd.load(this, adUnit, AdManagerAdRequest.Builder().build(), InterstitialAdLoadListener(this, 1))
        }
        Handler(Looper.getMainLooper()).postDelayed({
            appShouldOpen = true
            // An ad present now is shown, and home then waits for its callback; an ad that arrives
            // later is never shown by this screen.
            mInterstitialAdWithVPN?.show(this) ?: openMain()
        }, SPLASH_WAIT_MS)
    }

    fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish removes the splash, so going back from home does not return to it.
        finish()
    }

    companion object {
        /**
         * The longest the splash waits for an ad before moving on, 3000 ms.
         */
        const val SPLASH_WAIT_MS = 3000L
    }
}
