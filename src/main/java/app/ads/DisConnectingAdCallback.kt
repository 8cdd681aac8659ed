/*
 * Reports each full-screen event of the disconnect screen's ad to Analytics with detail
 * WithoutVPN. Once the ad is dismissed or fails to show, it finishes the disconnect. The variant
 * picks both the event prefix and the label. finishAfterAd clears the matching ad field on the
 * activity, then posts a DisconnectAdLoader with 1 to the main looper.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import util.Analytics
import util.BundleBuilder

/**
 * Full-screen callback for the disconnect screen's ad: variant 0 the interstitial, any other value
 * the rewarded interstitial. Once the ad is gone the disconnect finishes.
 */
class DisConnectingAdCallback(val activity: DisConnectingActivity, val variant: Int) : FullScreenContentCallback() {
    /**
     * Variant 0 gives the prefix IntDis, so a click logs IntDisAdClicked90.0; any other value
     * gives RewIntDis.
     */
    private val event = when (variant) {
        0 -> "IntDis"
        else -> "RewIntDis"
    }
    /**
     * Follows the same rule as the prefix: 0 labels the event InterstitialDisconnect, anything
     * else RewardedInterstitialDisconnect.
     */
    private val label = when (variant) {
        0 -> "InterstitialDisconnect"
        else -> "RewardedInterstitialDisconnect"
    }

    override fun onAdClicked() {
        Analytics.logEvent("${event}AdClicked90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    /**
     * Dismissal and a failed show both end in finishAfterAd, so the screen moves on whether or not
     * the ad was seen.
     */
    override fun onAdDismissedFullScreenContent() {
        Analytics.logEvent("${event}AdDismissedFullScreenContent90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
        finishAfterAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Analytics.logEvent(
            "${event}AdFailedToShowFullScreenContent90.0", BundleBuilder.of(
                "label", label, "detail",
                "WithoutVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
            )
        )
        finishAfterAd()
    }

    override fun onAdImpression() {
        Analytics.logEvent("${event}AdImpression90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    override fun onAdShowedFullScreenContent() {
        Analytics.logEvent("${event}AdShowedFullScreenContent90.0", BundleBuilder.of("label", label, "detail", "WithoutVPN"))
    }

    private fun finishAfterAd() {
        when (variant) {
            // Clearing the slot first keeps the spent ad from being shown again; variant must
            // match the field the ad was stored in.
            0 -> activity.mInterstitialAdWithoutVPN = null
            else -> activity.mRewardedInterstitialAd = null
        }
        // Posted rather than run inline, so the loader runs on the main thread after this callback
        // has returned.
        Handler(Looper.getMainLooper()).post(DisconnectAdLoader(activity, 1))
    }
}
