/*
 * Logs each lifecycle event of a native banner ad to Analytics and does nothing else. Every
 * callback builds a bundle labelled "NativeBanner" and sends it under an event name of its own.
 * Only the load failure fills "detail", with the error's domain, code and message; every other
 * callback sends an empty detail. The class holds no state, so its callbacks do not depend on the
 * order in which they arrive.
 */
package app.ads

import android.os.Bundle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import util.Analytics

/**
 * Extends the SDK's AdListener, so only the callbacks overridden here log anything, and any other
 * callback keeps AdListener's default behaviour.
 */
class NativeBannerAdListener : AdListener() {
    // Called when a click is recorded for an ad.
    override fun onAdClicked() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        // The empty detail keeps the bundle the same shape as the failure event, whose detail
        // holds the error text.
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdClicked90.0", eventBundle)
    }
    // Called when ad is dismissed.
    override fun onAdClosed() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdClosed90.0", eventBundle)
    }
    // Called when an ad request failed.
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Example: domain "d", code 3, message "m" gives "domain: d, code: 3, message: m".
        val errorType = "domain: " + adError.domain + ", code: " +
                adError.code + ", message: " + adError.message
        val errorBundle = Bundle()
        errorBundle.putString("label", "NativeBanner")
        errorBundle.putString("detail", errorType)
        Analytics.logEvent("NatDisDialogAdFailedToLoad90.0", errorBundle)
    }
    // Called when an impression is recorded for an ad.
    override fun onAdImpression() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdImpression90.0", eventBundle)
    }
    /**
     * Called when the ad request succeeds; onAdFailedToLoad logs the opposite outcome under a
     * separate event name.
     */
    override fun onAdLoaded() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdLoaded90.0", eventBundle)
    }
    override fun onAdOpened() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdOpened90.0", eventBundle)
    }
    /**
     * Called when the SDK records a click made by a swipe gesture, logged apart from the ordinary
     * clicks seen in onAdClicked.
     */
    override fun onAdSwipeGestureClicked() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        Analytics.logEvent("NatDisDialogAdSwipeGestureClicked90.0", eventBundle)
    }
}
