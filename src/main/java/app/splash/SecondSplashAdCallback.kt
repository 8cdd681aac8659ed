package app.splash

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import app.holder.InterstitialAdHolder
import com.jimbovpn.jimbo2023.app.ui.secondsplash.SecondSplashActivity
import util.BundleBuilder

/** Full-screen callback for the second splash's "SmartDisconnectAd": home opens once the ad is gone. */
class SecondSplashAdCallback(val activity: SecondSplashActivity, val variant: Int) : FullScreenContentCallback() {
    override fun onAdClicked() {
        a_2.w("SmartDisconnectAd Clicked90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    override fun onAdDismissedFullScreenContent() {
        a_2.w("SmartDisconnectAd Dismissed90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
        openMain()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        a_2.w(
            "SmartDisconnectAd FailedToShow90.0", BundleBuilder.of(
                "label", "Interstitial", "detail",
                "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
            )
        )
        openMain()
    }

    override fun onAdImpression() {
        a_2.w("SmartDisconnectAd Impression90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    override fun onAdShowedFullScreenContent() {
        a_2.w("SmartDisconnectAd Showed90.0", BundleBuilder.of("label", "Interstitial", "detail", "ByVPN"))
    }

    private fun openMain() {
        activity.mInterstitialAdWithVPN = null
        InterstitialAdHolder.interstitialAd = null
        activity.openMain()
    }
}
