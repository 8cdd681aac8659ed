/*
 * Runs one step of the disconnect screen's sequence on DisConnectingActivity, chosen by the
 * variant. Variant 0 broadcasts the stop-service request and schedules a new loader with variant 2
 * on the main thread. Variant 1 ends the disconnect at once. Any other value requests a disconnect
 * ad, preferring a rewarded interstitial, then a plain interstitial, and falls back to
 * finishDisconnect when neither is both enabled and configured. Load results arrive later in the
 * listener passed to each load call.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import util.Analytics

class DisconnectAdLoader(
    val activity: DisConnectingActivity,
    val variant: Int
) : Runnable {

    override fun run() {
        when (variant) {
            0 -> {
                activity.sendBroadcast(Intent("livevpnStopV2rayServiceAndDisconnectIntentFilter"))
                // Load the disconnect ad after a short delay
                Handler(Looper.getMainLooper()).postDelayed(DisconnectAdLoader(activity, 2), 2000)
            }

            1 -> {
                activity.finishDisconnect()
            }
            else -> {
                /*Load Ad*/
                if (AppPreferences.Key.REW_INT_DIS_ACTIVE.getBoolean()&&AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    val adRequest =
                        AdManagerAdRequest.Builder().build()
                    RewardedInterstitialAd.load(
                        activity,
                        AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString()!!,
                        adRequest,
                        RewardedInterstitialAdLoadListener(
                            activity = activity,
                            mode = 0
                        )
                    )
                    // The request event is logged right after load() is called and before any
                    // result arrives, so it counts requests rather than successful loads.
                    val customParams = Bundle().apply {
                        putString("label", "RewardedInterstitialDisconnect")
                        putString("detail", "WithoutVPN")
                    }
                    Analytics.logEvent("RewIntDisReqload90.0", customParams)

                } else {
                    if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean()) {
                        if (AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) {
                            val adRequest =
                                AdManagerAdRequest.Builder().build()
                            InterstitialAd.load(
                                activity,
                                AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()!!,
                                adRequest,
                                InterstitialAdLoadListener(
                                    activity = activity,
                                    mode = 0
                                )
                            )
                            val customParams = Bundle().apply {
                                putString("label", "InterstitialDisconnect")
                                putString("detail", "WithoutVPN")
                            }
                            Analytics.logEvent("IntDisReqload90.0", customParams)
                        } else {
                            // With no ad to load, the disconnect completes without waiting. Both
                            // fallbacks call finishDisconnect, the same call variant 1 makes.
                            activity.finishDisconnect()
                        }
                    } else {
                        activity.finishDisconnect()
                    }
                }
            }
        }
    }
}
