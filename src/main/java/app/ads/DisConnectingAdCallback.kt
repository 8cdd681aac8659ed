package app.ads

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import util.BundleBuilder

/**
 * Full-screen callback for the disconnect screen's ad: variant 0 the interstitial, any other value
 * the rewarded interstitial. Once the ad is gone the disconnect finishes.
 */
class DisConnectingAdCallback(val activity: DisConnectingActivity, val variant: Int) : FullScreenContentCallback() {
    private val event = when (variant) {
        0 -> "IntDis"
        else -> "RewIntDis"
    }
    private val label = when (variant) {
        0 -> "InterstitialDisconnect"
        else -> "RewardedInterstitialDisconnect"
    }

    override fun onAdClicked() {
        a_2.w("${event}AdClicked90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    override fun onAdDismissedFullScreenContent() {
        a_2.w("${event}AdDismissedFullScreenContent90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
        finishAfterAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        a_2.w(
            "${event}AdFailedToShowFullScreenContent90.0", BundleBuilder.of(
                "label", label, "detail",
                "WithoutVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
            )
        )
        finishAfterAd()
    }

    override fun onAdImpression() {
        a_2.w("${event}AdImpression90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    override fun onAdShowedFullScreenContent() {
        a_2.w("${event}AdShowedFullScreenContent90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    private fun finishAfterAd() {
        when (variant) {
            0 -> activity.mInterstitialAdWithoutVPN = null
            else -> activity.mRewardedInterstitialAd = null
        }
        Handler(Looper.getMainLooper()).post(DisconnectAdLoader(activity, 1))
    }
}
