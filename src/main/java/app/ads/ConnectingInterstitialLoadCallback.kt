/*
 * Receives the result of loading the connecting-screen interstitial and passes it to
 * ConnectingActivity. On success, the ad is stored in activity.interstitialAd with a
 * ConnectingInterstitialCallback attached, and then onAdLoadFinished is called. On failure, the
 * stored ad is cleared. The activity is then told through onAdLoadFailed or through
 * onAdLoadFinished, depending on the variant.
 */
package app.ads

import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jimbovpn.jimbo2023.app.ui.ConnectingActivity
import util.Analytics

class ConnectingInterstitialLoadCallback(
    val activity: ConnectingActivity,
    val variant: Int
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {

        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }
                Analytics.logEvent("IntConAdLoaded90.0", customParams)
                // The full-screen callback is attached before onAdLoadFinished is called, so it is
                // already in place for whatever the activity does with the ad next.
                activity.interstitialAd = interstitialAd
                interstitialAd.setFullScreenContentCallback(
                    ConnectingInterstitialCallback(
                        activity = activity,
                        variant = 0
                    )
                )
                activity.onAdLoadFinished()

                Log.d("TCC","3")
            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }
                Analytics.logEvent("IntConAdLoaded90.0", customParams)
                activity.interstitialAd = interstitialAd
                // Any non-zero load variant is passed on as 1, which
                // ConnectingInterstitialCallback handles as its non-VPN branch.
                interstitialAd.setFullScreenContentCallback(
                    ConnectingInterstitialCallback(
                        activity = activity,
                        variant = 1
                    )
                )
               activity.onAdLoadFinished()

                Log.d("TCC","5")
            }
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN - Error: domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}")
                }
                Analytics.logEvent("IntConAdFailedToLoad90.0", customParams)
                // Variant 0 reports the failure through the separate onAdLoadFailed method.
                activity.interstitialAd = null
                activity.onAdLoadFailed()
            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN - Error:domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}")
                }
                Analytics.logEvent("IntConAdFailedToLoad90.0", customParams)
                // The non-VPN path instead sets adFailed and reports a finished load. The activity
                // therefore continues through the same method as on success and reads adFailed and
                // the null interstitialAd to tell that no ad is available.
                activity.interstitialAd = null
                activity.adFailed= true
               activity.onAdLoadFinished()
                Log.d("TCC","4")
            }
        }
    }
}
