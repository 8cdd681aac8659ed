/*
 * Keeps the home screen in step with App.connectedServer and decides what the connect button does.
 * State is redrawn on resume and whenever the connected-UI action or STOP arrives. onResume
 * preloads the connect and disconnect interstitials through loadInterstitial, and each load's Job
 * is kept as a token. A click then shows a loaded ad, opens ConnectingActivity, raises the
 * rewarded disconnect dialog, or hands over to AdNavigator. Every coroutine runs in MainScope,
 * which onDestroy cancels.
 */
package com.jimbovpn.jimbo2023.app.ui.home

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.NativeBannerAdListener
import app.ads.RewardedInterstitialAdLoadListener
import app.binding.DialogBinding
import app.binding.MainBinding
import app.callbacks.FcmTokenUploader
import app.callbacks.InterstitialAdListener
import app.navigation.AdNavigator
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.firebase.messaging.FirebaseMessaging
import com.jimbovpn.jimbo2023.App
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.ConnectingActivity
import com.jimbovpn.jimbo2023.app.ui.servers.ServerActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Home: the connection state, the connect/disconnect button with its ads, and the servers button. */
class MainActivity : AppCompatActivity(), OnUserEarnedRewardListener, CoroutineScope by MainScope() {
    val logTag = "MainActivity"
    var binding: MainBinding? = null
    /**
     * A getter, so each read sees the App's current value rather than a copy taken at creation.
     */
    val connectedServer get() = (application as App).connectedServer
    var mInterstitialAdConnect: InterstitialAd? = null
    var mInterstitialAdDisconnect: InterstitialAd? = null
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * Jobs of the latest connect and disconnect loads; cancelToken cancels one so its ad is never
     * stored.
     */
    var interstitialAdToken: Job? = null
    var interstitialDisconnectAdToken: Job? = null
    var disconnectDialog: Dialog? = null

    /**
     * Either registered action only triggers a redraw; the state is read from the App, not from
     * the intent.
     */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = showState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding!!.connectButton.setOnClickListener { onConnectClicked() }
        binding!!.serversButton.setOnClickListener { startActivity(Intent(this, ServerActivity::class.java)) }
        // The UI action and App.STOP both change what home should show.
        val filter = IntentFilter("livevpnchangeUiStateToConnectedBroadCastIntentFilter").apply { addAction(App.STOP) }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        registerReceiver(stateReceiver, filter, RECEIVER_NOT_EXPORTED)
        initFireBase()
    }

    override fun onResume() {
        super.onResume()
        showState()
        // Only empty slots are reloaded, so coming back home keeps an ad already loaded; each
        // loader also returns early while disconnected.
        if (mInterstitialAdConnect == null) loadInterAdConnect()
        if (mInterstitialAdDisconnect == null) loadInterAdDisconnect()
    }

    override fun onDestroy() {
        unregisterReceiver(stateReceiver)
        // Cancelling MainScope also cancels any pending interstitial load before the activity goes
        // away.
        cancel()
        super.onDestroy()
    }

    private fun showState() {
        val connected = connectedServer != null
        binding?.stateMessage?.setText(if (connected) R.string.connected else R.string.not_connected)
        binding?.stateSubMsg?.setText(if (connected) R.string.guid_message else R.string.connect_message)
        binding?.connectButton?.setText(if (connected) R.string.disconnect else R.string.connect)
    }

    /** An ad already loaded is shown at once; otherwise the screen that loads one opens. */
    private fun onConnectClicked() {
        // While connected, the checks run in a fixed order: a preloaded disconnect interstitial,
        // then the rewarded dialog when both its flag and unit are set, then straight to
        // DisConnectingActivity through AdNavigator.
        if (connectedServer == null) {
            val ad = mInterstitialAdConnect
            if (ad == null) {
                startActivity(Intent(this, ConnectingActivity::class.java))
            } else {
                // The scrim covers home while the ad is up; hideScrim lifts it again.
                binding!!.scrim.visibility = View.VISIBLE
                ad.show(this)
            }
        } else if (mInterstitialAdDisconnect != null) {
            mInterstitialAdDisconnect!!.show(this)
        } else if (AppPreferences.Key.REW_INT_DIS_ACTIVE.getBoolean() &&
            AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null
        ) {
            showDisconnectDialog(AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString()!!)
        } else {
            AdNavigator.navigate(this, "disconnect")
        }
    }

    /**
     * Both buttons are hidden and the dialog cannot be cancelled, so the user waits on the
     * rewarded load, whose listener gets this activity and 1. disconnectDialog keeps a handle to
     * the dialog.
     */
    private fun showDisconnectDialog(adUnit: String) {
        val dialog = Dialog(this)
        val view = DialogBinding.inflate(dialog.layoutInflater)
        view.messageText.setText(R.string.disconnecting)
        view.cancelButton.visibility = View.GONE
        view.confirmButton.visibility = View.GONE
        // A banner AdView with a NativeBannerAdListener is added to the dialog's container and
        // loaded as the dialog opens.
        view.container.addView(AdView(this).apply {
            adListener = NativeBannerAdListener()
            loadAd(AdManagerAdRequest.Builder().build())
        })
        dialog.setContentView(view.root)
        dialog.setCancelable(false)
        dialog.show()
        disconnectDialog = dialog
        // Home's own text switches to disconnecting at once, and the sub-message is cleared.
        binding!!.stateMessage.setText(R.string.disconnecting)
        binding!!.stateSubMsg.text = ""
        RewardedInterstitialAd.load(
            this, adUnit, AdManagerAdRequest.Builder().build(), RewardedInterstitialAdLoadListener(this, 1)
        )
    }

    fun hideScrim() {
        binding?.scrim?.visibility = View.GONE
    }

    /** The connect ad is requested through the tunnel, so only while connected. */
    fun loadInterAdConnect() {
        val adUnit = AppPreferences.Key.INTERSTITIAL_CONNECT_AD_UNIT.getString()
        // Returns before launching anything while disconnected or with no unit stored, so no token
        // is created.
        if (connectedServer == null || adUnit == null) return
        interstitialAdToken = loadInterstitial(adUnit, 0) { mInterstitialAdConnect = it }
    }

    fun loadInterAdDisconnect() {
        val adUnit = AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()
        // All three must hold: connected, INT_DIS_ACTIVE on, and a disconnect unit stored.
        if (connectedServer == null || !AppPreferences.Key.INT_DIS_ACTIVE.getBoolean() || adUnit == null) return
        interstitialDisconnectAdToken = loadInterstitial(adUnit, 1) { mInterstitialAdDisconnect = it }
    }

    /** The returned Job is the load's token: cancelling it drops an ad that has not come yet. */
    private fun loadInterstitial(adUnit: String, adKind: Int, store: (InterstitialAd?) -> Unit) = launch {
        // Turns the load callback into one value for store; adKind 0 marks the connect ad and 1
        // the disconnect ad for InterstitialAdListener.
        store(suspendCancellableCoroutine { continuation ->
            InterstitialAd.load(this@MainActivity, adUnit, AdManagerAdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        // The full-screen callback is attached before resuming, so the ad already
                        // carries it when stored.
                        interstitialAd.fullScreenContentCallback = InterstitialAdListener(this@MainActivity, adKind)
                        continuation.resume(interstitialAd)
                    }

                    // A failed load resumes with null rather than throwing, so store empties the
                    // slot and the next onResume tries again. If the Job was cancelled first, the
                    // late resume is ignored and store never runs.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) = continuation.resume(null)
                })
        })
    }

    private fun initFireBase() {
        // Only a successful token fetch launches the upload, and it runs in MainScope, so it is
        // cancelled with the activity.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) launch { FcmTokenUploader(this@MainActivity, task, task.result).upload() }
        }
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Only logs; a reward changes nothing on home.
        Log.d(logTag, "onUserEarnedReward")
    }

    companion object {
        fun cancelToken(token: Job?) {
            // A token never created is null and is skipped.
            token?.cancel()
        }
    }
}
