/*
 * Logs every full-screen event of the splash interstitial under SmartDisconnectAd names with
 * detail ByVPN. When the ad is dismissed or fails to show, it hands over to the home screen.
 * openMain clears both the activity's ad field and the shared InterstitialAdHolder slot. Only then
 * does SecondSplashActivity.openMain start home and finish the splash.
 */
package app.splash

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.holder.InterstitialAdHolder
import com.jimbovpn.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import util.Analytics
import util.BundleBuilder

/** Full-screen callback for the second splash's "SmartDisconnectAd": home opens once the ad is gone. */
class SecondSplashAdCallback(val activity: SecondSplashActivity, val variant: Int) : FullScreenContentCallback() {
    override fun onAdClicked() {
        Analytics.logEvent("SmartDisconnectAd Clicked90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    /**
     * Dismissal and a failed show take the same exit, so a failed show never leaves the user stuck
     * on the splash.
     */
    override fun onAdDismissedFullScreenContent() {
        Analytics.logEvent("SmartDisconnectAd Dismissed90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
        openMain()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Analytics.logEvent(
            "SmartDisconnectAd FailedToShow90.0", BundleBuilder.of(
                "label", "Interstitial", "detail",
                "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
            )
        )
        openMain()
    }

    override fun onAdImpression() {
        Analytics.logEvent("SmartDisconnectAd Impression90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    override fun onAdShowedFullScreenContent() {
        Analytics.logEvent("SmartDisconnectAd Showed90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    private fun openMain() {
        // With both references cleared, neither this activity nor a later reader of the holder can
        // show the spent ad again.
        activity.mInterstitialAdWithVPN = null
        InterstitialAdHolder.interstitialAd = null
        activity.openMain()
    }
}
