/*
 * Handles the result of a rewarded interstitial ad load and sends it, based on mode, to one of two
 * activities. Mode 0 casts to DisConnectingActivity. The ad (or null on failure) goes into
 * mRewardedInterstitialAd, a DisConnectingAdCallback is attached on success, and showAd runs in
 * both cases. Any other mode casts to MainActivity. On success the ad is stored with an
 * InterstitialAdListener attached, shown only while disconnectDialog is showing, and the dialog is
 * then cancelled. On failure the ad is cleared, the state texts return to the connected messages,
 * and the dialog becomes cancelable. Both modes log under the same event names, told apart only by
 * the detail text.
 */
package app.ads

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.InterstitialAdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import util.Analytics

/**
 * activity must be a DisConnectingActivity for mode 0 and a MainActivity for any other value, or
 * the cast in the first callback throws ClassCastException.
 */
class RewardedInterstitialAdLoadListener(
    private val activity: AppCompatActivity,
    private val mode: Int
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        when (mode) {
            0 -> { //mode == 0 Without VPN
                val disconnectingLoadedBundle = Bundle()
                disconnectingLoadedBundle.putString("label", "RewardedInterstitialDisconnect")
                disconnectingLoadedBundle.putString("detail", "WithoutVPN")
                Analytics.logEvent("RewIntDisAdLoaded90.0", disconnectingLoadedBundle)
                (activity as DisConnectingActivity).apply {
                    mRewardedInterstitialAd = ad
                    ad.fullScreenContentCallback =
                        DisConnectingAdCallback(
                            this,
                            1
                        )
                    showAd()
                }
            }
            else -> {
                (activity as MainActivity).apply {
                    // If the dialog exists but is not showing, the loaded ad is ignored
                    // completely: nothing is logged, stored or shown.
                    if (disconnectDialog == null || disconnectDialog?.isShowing == true){
                        val disconnectLoadedBundle = Bundle()
                        disconnectLoadedBundle.putString("label", "RewardedInterstitialDisconnect")
                        disconnectLoadedBundle.putString("detail", "ByVPN")
                        Analytics.logEvent("RewIntDisAdLoaded90.0", disconnectLoadedBundle)
                        rewardedInterstitialAd = ad
                        // The listener is attached before show so that it receives the full-screen
                        // events from this showing.
                        val adCallback = InterstitialAdListener(this, 2)
                        ad.fullScreenContentCallback = adCallback
                        try {
                            // A null dialog passes the outer check but fails this one, so in that
                            // case the ad stays in rewardedInterstitialAd without being shown.
                            if (rewardedInterstitialAd != null && disconnectDialog?.isShowing == true) {
                                // The activity is passed twice: once as the host Activity and once
                                // as the OnUserEarnedRewardListener that receives the reward.
                                rewardedInterstitialAd?.show(this, this)
                            }

                        }catch (exception: Exception){
                            exception.printStackTrace()
                        }
                        // The cancel runs whether or not show succeeded, and does nothing when the
                        // dialog is null.
                        disconnectDialog?.cancel()
                    }

                }
            }
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        when (mode) {
            0 -> {
                val errorType = "WithoutVPN - Error: domain: " +
                        loadAdError.domain + ", code: " +
                        loadAdError.code + ", message: " +
                        loadAdError.message
                val errorBundle = Bundle()
                errorBundle.putString("label", "RewardedInterstitialDisconnect")
                errorBundle.putString("detail", errorType)
                Analytics.logEvent("RewIntDisAdFailedToLoad90.0", errorBundle)
                (activity as DisConnectingActivity).apply {
                    mRewardedInterstitialAd = null
                    showAd()
                }
            }
            else -> {
                // Example: domain "d", code 3, message "m" gives "ByVPN - Error: domain: d, code:
                // 3, message: m".
                val errorType = "ByVPN - Error: domain: " +
                        loadAdError.domain + ", code: " +
                        loadAdError.code + ", message: " +
                        loadAdError.message
                val errorBundle = Bundle()
                errorBundle.putString("label", "RewardedInterstitialDisconnect")
                errorBundle.putString("detail", errorType)
                Analytics.logEvent("RewIntDisAdFailedToLoad90.0", errorBundle)
                (activity as MainActivity).apply {
                    // binding and disconnectDialog are reached through safe calls, so a missing
                    // view or dialog skips that step instead of throwing.
                    rewardedInterstitialAd = null
                        try {
                            binding?.stateMessage?.setText(R.string.connected)
                            binding?.stateSubMsg?.text = getString(R.string.guid_message)
                            // After a failed load the dialog becomes cancelable, so the user can
                            // dismiss it while no ad is being shown.
                            disconnectDialog?.setCancelable(true)
                        }catch (exception: Exception){
                            exception.printStackTrace()
                        }
                }
            }
        }
    }
}
