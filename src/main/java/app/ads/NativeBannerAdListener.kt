package app.ads

import android.os.Bundle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nonagon.signalgeneration.a_2

/**
 * Every callback sends label "NativeBanner". Only onAdFailedToLoad fills detail; all the other
 * callbacks pass an empty string.
 */
class NativeBannerAdListener : AdListener() {
    // Called when a click is recorded for an ad.
    override fun onAdClicked() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdClicked90.0", eventBundle)
    }
    // Called when ad is dismissed.
    override fun onAdClosed() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdClosed90.0", eventBundle)
    }
    // Called when an ad request failed.
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Example: domain "d", code 3, message "m" gives "domain: d, code: 3, message: m". The
        // leading "" adds nothing to the string.
        val errorType = "" + "domain: " + adError.domain + ", code: " +
                adError.code + ", message: " + adError.message
        val errorBundle = Bundle()
        errorBundle.putString("label", "NativeBanner")
        errorBundle.putString("detail", errorType)
        a_2.w("NatDisDialogAdFailedToLoad90.0", errorBundle)
    }
    // Called when an impression is recorded for an ad.
    override fun onAdImpression() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdImpression90.0", eventBundle)
    }
    /**
     * Load, open and swipe events follow the same bundle shape as the commented callbacks above.
     */
    override fun onAdLoaded() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdLoaded90.0", eventBundle)
    }
    override fun onAdOpened() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdOpened90.0", eventBundle)
    }
    override fun onAdSwipeGestureClicked() {
        val eventBundle = Bundle()
        eventBundle.putString("label", "NativeBanner")
        eventBundle.putString("detail", "")
        a_2.w("NatDisDialogAdSwipeGestureClicked90.0", eventBundle)
    }
}
