/*
 * Handles the result of an interstitial ad load and sends it, based on mode, to one of two
 * activities. With mode 0 the activity is cast to DisConnectingActivity. The ad (or null on
 * failure) goes into mInterstitialAdWithoutVPN, and a DisConnectingAdCallback is attached on
 * success. showAd is called in both cases, so the activity moves on whether or not an ad exists.
 * Any other mode casts to SecondSplashActivity, where the ad is stored in mInterstitialAdWithVPN
 * and InterstitialAdHolder unless appShouldOpen is set. Each outcome is logged to Analytics as a
 * bundle with a label and a detail.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.holder.InterstitialAdHolder
import app.splash.SecondSplashAdCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import com.jimbovpn.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import util.Analytics

/**
 * mode decides which activity type the casts below expect, so passing an activity that does not
 * match the mode makes either callback throw ClassCastException.
 */
class InterstitialAdLoadListener(private val activity: AppCompatActivity, private val mode: Int) :
    InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        when (mode) {
            0 -> {  //mode == 0 Without VPN
                val interstitialDisconnectLoadedBundle = Bundle()
                interstitialDisconnectLoadedBundle.putString("label", "InterstitialDisconnect")
                interstitialDisconnectLoadedBundle.putString("detail", "WithoutVPN")
                Analytics.logEvent("IntDisAdLoaded90.0", interstitialDisconnectLoadedBundle)
                (activity as DisConnectingActivity).apply {
                    mInterstitialAdWithoutVPN = interstitialAd
                    interstitialAd.fullScreenContentCallback =
                        DisConnectingAdCallback(this, 0)
                    showAd()
                }
            }
            else -> {  //other modes: By VPN
                (activity as SecondSplashActivity).apply {
                    // When appShouldOpen is true the loaded ad is dropped, and both the activity
                    // field and InterstitialAdHolder are set to null instead of keeping it.
                    if (!appShouldOpen) {
                        val interstitialLoadedBundle = Bundle()
                        interstitialLoadedBundle.putString("label", "Interstitial")
                        interstitialLoadedBundle.putString("detail", "ByVPN")
                        Analytics.logEvent("SmartDisconnectAd Loaded90.0", interstitialLoadedBundle)
                        mInterstitialAdWithVPN = interstitialAd
                        interstitialAd.fullScreenContentCallback =
                            SecondSplashAdCallback(this, 0)
                        // The holder and the activity field point at the same ad object, so code
                        // that reads the holder gets the ad with SecondSplashAdCallback already
                        // attached.
                        InterstitialAdHolder.interstitialAd = mInterstitialAdWithVPN
                    } else {
                        mInterstitialAdWithVPN = null
                        InterstitialAdHolder.interstitialAd = null
                    }
                }
            }
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        when (mode) {
            0 -> {
                // Example: domain "d", code 3, message "m" gives "WithoutVPN - Error:domain: d,
                // code: 3, message: m".
                val errorType = "WithoutVPN - Error:domain: " +
                        loadAdError.domain + ", code: " +
                        loadAdError.code + ", message: " +
                        loadAdError.message
                val errorBundle = Bundle()
                errorBundle.putString("label", "InterstitialDisconnect")
                errorBundle.putString("detail", errorType)
                Analytics.logEvent("IntDisAdFailedToLoad90.0", errorBundle)
                (activity as DisConnectingActivity).apply {
                    // The field is cleared before showAd, so showAd runs with no interstitial
                    // stored.
                    mInterstitialAdWithoutVPN = null
                    showAd()
                }
            }
            else -> {
                (activity as SecondSplashActivity).apply {
                    // Both branches clear the ad references, but only the branch where
                    // appShouldOpen is false logs the failure.
                    if (!appShouldOpen) {
                        val errorType = "ByVPN - Error: domain: " +
                                loadAdError.domain + ", code: " +
                                loadAdError.code + ", message: " +
                                loadAdError.message
                        val errorBundle = Bundle()
                        errorBundle.putString("label", "Interstitial")
                        errorBundle.putString("detail", errorType)
                        Analytics.logEvent("SmartDisconnectAd Failed90.0", errorBundle)
                        mInterstitialAdWithVPN = null
                        InterstitialAdHolder.interstitialAd = null
                    } else {
                        mInterstitialAdWithVPN = null
                        InterstitialAdHolder.interstitialAd = null
                    }
                }
            }
        }
    }
}
