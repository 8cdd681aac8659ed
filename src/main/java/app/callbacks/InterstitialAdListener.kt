/*
 * Handles full-screen ad events for three ad kinds selected by adKind. Every callback logs an
 * analytics event whose name joins the event, a kind prefix and AD_VERSION. On dismissal or
 * failure to show, an interstitial kind clears the activity's stored ad, cancels its token and
 * starts a new load, while the rewarded kind only clears its field. Navigation through AdNavigator
 * happens on show for the connect and rewarded kinds and on dismissal for the disconnect kind.
 * Dismissing the connect ad also opens ConnectedActivity.
 */
package app.callbacks

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.jimbovpn.jimbo2023.app.ui.connected.ConnectedActivity
import com.jimbovpn.jimbo2023.app.ui.home.MainActivity
import app.navigation.AdNavigator
import util.Analytics
import util.BundleBuilder

/**
 * Every callback reaches the activity's ad fields, tokens and loaders, mostly through apply, so
 * these names resolve against MainActivity.
 */
class InterstitialAdListener(val activity: MainActivity, private val adKind: Int) :
    FullScreenContentCallback() {
    override fun onAdClicked() {
        // Each event name is built the same way; for example, adKind 0 gives "IntConAdClicked"
        // plus "90.0", which is "IntConAdClicked90.0".
        when (adKind) {
            CON_AD -> {
                Analytics.logEvent(
                    "IntConAdClicked$AD_VERSION",
                    BundleBuilder.of("label", "Interstitial", "detail", "ByVPN")
                )
            }

            DIS_AD -> {
                Analytics.logEvent(
                    "IntDisAdClicked$AD_VERSION",
                    BundleBuilder.of("label", "InterstitialDisconnect", "detail", "ByVPN")
                )
            }

            else -> {
                Analytics.logEvent(
                    "RewIntDisAdClicked$AD_VERSION",
                    BundleBuilder.of(
                        "label",
                        "RewardedInterstitialDisconnect", "detail", "ByVPN"
                    )
                )
            }
        }

    }

    override fun onAdDismissedFullScreenContent() {
        activity.apply {
            when (adKind) {
                CON_AD -> {
                    Analytics.logEvent(
                        "IntConAdDismissedFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "Interstitial", "detail", "ByVPN")
                    )
                    // The spent ad is dropped and its token cancelled before a new connect ad is
                    // loaded, and all of this happens before the screen change below.
                    mInterstitialAdConnect = null
                    MainActivity.cancelToken(interstitialAdToken)
                    loadInterAdConnect()
                    hideScrim()

                    // The flag and name extras are added only when connectedServer is non-null;
                    // otherwise ConnectedActivity starts without them.
                    Intent(activity, ConnectedActivity::class.java).also {
                        connectedServer?.let { server ->
                            it.putExtra("flag", server.flagUrl)
                            it.putExtra("name", server.name)
                        }
                        startActivity(it)
                    }
                }

                DIS_AD -> {
                    Analytics.logEvent(
                        "IntDisAdDismissedFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "InterstitialDisconnect", "detail", "ByVPN")
                    )
                    mInterstitialAdDisconnect = null
                    MainActivity.cancelToken(interstitialDisconnectAdToken)
                    loadInterAdDisconnect()
                    // Unlike the connect kind, the disconnect kind navigates on dismissal instead
                    // of when the ad is shown.
                    AdNavigator.navigate(activity, "disconnect")
                }

                else -> {
                    Analytics.logEvent(
                        "RewIntDisAdDismissedFullScreenContent$AD_VERSION",
                        BundleBuilder.of(
                            "label", "RewardedInterstitialDisconnect",
                            "detail", "ByVPN"
                        )
                    )
                    // The rewarded kind clears its field and starts no reload here.
                    rewardedInterstitialAd = null
                }
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.apply {
            when (adKind) {
                CON_AD -> {
                    // The detail carries the AdError fields; for example, domain d, code 3 and
                    // message m give "ByVPN - Error: domain: d, code: 3, message: m".
                    Analytics.logEvent(
                        "IntConAdFailedToShowFullScreenContent$AD_VERSION",
                        BundleBuilder.of(
                            "label", "Interstitial", "detail",
                            "ByVPN - Error: domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                        )
                    )
                    mInterstitialAdConnect = null
                    MainActivity.cancelToken(interstitialAdToken)
                    loadInterAdConnect()
                    // A failed connect ad hides the scrim as dismissal does, but it opens no
                    // ConnectedActivity.
                    hideScrim()
                }

                DIS_AD -> {
                    Analytics.logEvent(
                        "IntDisAdFailedToShowFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "InterstitialDisconnect",
                            "detail", "ByVPN - Error:domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                        )
                    )
                    mInterstitialAdDisconnect = null
                    MainActivity.cancelToken(interstitialDisconnectAdToken)
                    // Unlike dismissal, a failure to show the disconnect ad does not call
                    // AdNavigator.
                    loadInterAdDisconnect()
                }

                else -> {
                    Analytics.logEvent(
                        "RewIntDisAdFailedToShowFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "RewardedInterstitialDisconnect",
                            "detail", "ByVPN - Error : domain: ${adError.domain}, code: ${adError.code}, message: ${adError.message}"
                        )
                    )
                    rewardedInterstitialAd = null
                }
            }
        }
    }

    /**
     * Impressions are only logged, and no ad field or token changes here.
     */
    override fun onAdImpression() {
        when (adKind) {
            CON_AD -> {
                Analytics.logEvent(
                    "IntConAdImpression$AD_VERSION",
                    BundleBuilder.of("label", "Interstitial", "detail", "ByVPN")
                )
            }

            DIS_AD -> {
                Analytics.logEvent(
                    "IntDisAdImpression$AD_VERSION",
                    BundleBuilder.of("label", "InterstitialDisconnect", "detail", "ByVPN")
                )
            }

            else -> {
                Analytics.logEvent(
                    "RewIntDisAdImpression$AD_VERSION",
                    BundleBuilder.of(
                        "label",
                        "RewardedInterstitialDisconnect", "detail", "ByVPN"
                    )
                )
            }
        }

    }

    override fun onAdShowedFullScreenContent() {
        activity.apply {
            when (adKind) {
                CON_AD -> {
                    Analytics.logEvent(
                        "IntConAdShowedFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "Interstitial", "detail", "ByVPN")
                    )
                    // The token is cancelled and set to null as soon as the connect ad appears, so
                    // a later dismissal or failure passes null to cancelToken unless the token was
                    // reassigned in between.
                    MainActivity.cancelToken(interstitialAdToken)
                    interstitialAdToken = null
                    AdNavigator.navigate(activity, "connect")
                }

                DIS_AD -> {
                    Analytics.logEvent(
                        "IntDisAdShowedFullScreenContent$AD_VERSION",
                        BundleBuilder.of("label", "InterstitialDisconnect", "detail", "ByVPN")
                    )
                }

                else -> {
                    // The rewarded branch navigates before it logs, and it builds its Bundle
                    // directly with the same label and detail keys that BundleBuilder gets
                    // elsewhere.
                    AdNavigator.navigate(activity, "reward")
                    Bundle().also {
                        it.putString("label", "RewardedInterstitialDisconnect")
                        it.putString("detail", "ByVPN")
                        Analytics.logEvent("RewIntDisAdShowedFullScreenContent$AD_VERSION", it)
                    }
                }
            }
        }
    }

    companion object {
        // adKind: 0 = connect interstitial, 1 = disconnect interstitial, anything else = rewarded interstitial
        private const val CON_AD = 0
        private const val DIS_AD = 1
        /**
         * This value is appended to every event name this listener logs, so changing it renames
         * all of those events.
         */
        private const val AD_VERSION = "90.0"
    }
}
