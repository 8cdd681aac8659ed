package app.holder

import com.google.android.gms.ads.interstitial.InterstitialAd

/** One shared slot for the interstitial loaded by the second splash. */
object InterstitialAdHolder {
    var interstitialAd: InterstitialAd? = null
}
