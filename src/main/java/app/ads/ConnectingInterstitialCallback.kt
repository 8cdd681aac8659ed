/*
 * Reacts to the full-screen lifecycle of an interstitial shown on the connecting screen. It logs
 * each event to analytics and, when the ad is dismissed or fails to show, drives the next VPN step
 * on the owning ConnectingActivity. The variant given at construction splits every callback. With
 * 0, events are tagged "ByVPN" and the end of the ad moves the UI to connected and may stop the
 * service. With any other value, events are tagged "WithOutVPN" and the end of the ad starts a
 * connection instead. Each ending callback clears activity.interstitialAd and hands control back
 * through proceedAfterAd or onConnectRequested.
 */
package app.ads

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jimbovpn.jimbo2023.app.ui.ConnectingActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import app.navigation.AdNavigator
import util.Analytics

/**
 * The variant is only ever compared with 0, so 1 and every other non-zero value take the same
 * branch in each callback.
 */
class ConnectingInterstitialCallback(val activity: ConnectingActivity,val variant: Int) : FullScreenContentCallback() {
    override fun onAdClicked() {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }
                // Both branches log the same event name; only the detail parameter tells the two
                // flows apart in analytics.
                Analytics.logEvent("IntConAdClicked90.0", customParams)
            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }
                Analytics.logEvent("IntConAdClicked90.0", customParams)
            }
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }
                Analytics.logEvent("IntConAdDismissedFullScreenContent90.0", customParams)
                // Clearing the reference means the activity no longer holds this ad, so it will
                // not try to show the same ad again.
                activity.interstitialAd = null
                /*changing the state of the app*/
                val intentToConnectedState = Intent("livevpnchangeUiStateToConnectedBroadCastIntentFilter")
                activity.sendBroadcast(intentToConnectedState)
                // disconnectAfterAd is read at dismissal time, so a value the activity set while
                // the ad was on screen still counts. The connected-state broadcast above is always
                // sent before the stop request.
                if (activity.disconnectAfterAd) {
                    Log.d("CODY","3")
                    activity.sendBroadcast(Intent("livevpnStopV2rayServiceAndDisconnectIntentFilter"))
                }

                // When CLICK_TO_CON is true, nothing more happens here and the next step is left
                // to the activity. Otherwise proceedAfterAd runs once the ad is gone.
                if (!AppPreferences.Key.CLICK_TO_CON.getBoolean())
                {
                    activity.proceedAfterAd()
                    Log.d("TCCT","1")
                }
            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }
                Analytics.logEvent("IntConAdDismissedFullScreenContent90.0", customParams)
                activity.interstitialAd = null
                // On this path the ad came before connecting, so dismissal both broadcasts the
                // connect request and tells the activity directly through onConnectRequested.
                val connectAction = Intent("livevpnconnectV2rayBroadCastIntentFilter")
                activity.sendBroadcast(connectAction)
                activity.onConnectRequested()
            }
        }

    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    // The error's domain, code and message are folded into one detail string. For
                    // example, domain "x" and code 3 give "ByVPN - Error: domain: x, code: 3,
                    // message: ...".
                    putString("detail", "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}")
                }
                Analytics.logEvent("IntConAdFailedToShowFullScreenContent90.0", customParams)
                activity.interstitialAd = null
                // adFailed lets the activity tell a failed show from a normal dismissal. Unlike
                // dismissal, the connected-state broadcast here depends on isConnected(), and no
                // stop broadcast is sent.
                activity.adFailed = true
                if (activity.isConnected()) {
                    val connectAction =
                        Intent("livevpnchangeUiStateToConnectedBroadCastIntentFilter")
                    activity.sendBroadcast(connectAction)
                }

                if (!AppPreferences.Key.CLICK_TO_CON.getBoolean())
                {
                    activity.proceedAfterAd()
                    Log.d("TCCT","2")
                }
            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN - Error:domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}")
                }
                Analytics.logEvent("IntConAdFailedToShowFullScreenContent90.0", customParams)
                activity.interstitialAd = null
                // A failed show on this path still sends the connect broadcast and calls
                // onConnectRequested, exactly as a dismissal does.
                activity.adFailed = true
                val connectAction = Intent("livevpnconnectV2rayBroadCastIntentFilter")
                activity.sendBroadcast(connectAction)
                activity.onConnectRequested()
            }
        }
    }

    override fun onAdImpression() {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }
                Analytics.logEvent("IntConAdImpression90.0", customParams)


            }
            else -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }
                Analytics.logEvent("IntConAdImpression90.0", customParams)
            }
        }

    }

    override fun onAdShowedFullScreenContent() {
        when (variant) {
            0 -> {
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "ByVPN")
                }
                Analytics.logEvent("IntConAdShowedFullScreenContent90.0", customParams)
                // Both variants navigate with "connect" as soon as the ad appears, so the screen
                // behind the ad changes while the ad is on top. The branches differ only in
                // whether logging or navigation comes first.
                AdNavigator.navigate(activity, "connect")
            }
            else -> {
                AdNavigator.navigate(activity, "connect")
                val customParams = Bundle().apply {
                    putString("label", "Interstitial")
                    putString("detail", "WithOutVPN")
                }
                Analytics.logEvent("IntConAdShowedFullScreenContent90.0", customParams)
            }
        }

    }

}
