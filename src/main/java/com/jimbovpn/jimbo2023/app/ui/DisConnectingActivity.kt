/*
 * Shows the disconnecting dialog and posts a DisconnectAdLoader with 0 to the main looper, so it
 * runs after onCreate returns. The confirm button starts hidden until showAd reveals it. Confirm
 * gets a DisconnectClickListener with 0 and cancel one with 1. The two ad fields are the slots
 * DisConnectingAdCallback clears once its ad is gone.
 */
package com.jimbovpn.jimbo2023.app.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.DisconnectAdLoader
import app.ads.DisconnectClickListener
import app.binding.DialogBinding
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.jimbovpn.jimbo2023.R

/** Stops the VPN, then offers the disconnect ad behind its confirm button. */
class DisConnectingActivity : AppCompatActivity(), OnUserEarnedRewardListener {
    val logTag = "DisConnectingActivity"
    var binding: DialogBinding? = null
    var mInterstitialAdWithoutVPN: InterstitialAd? = null
    var mRewardedInterstitialAd: RewardedInterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBinding.inflate(layoutInflater).also { setContentView(it.root) }
        binding!!.messageText.setText(R.string.disconnecting)
        // INVISIBLE rather than GONE keeps the button's space in the layout, so revealing it later
        // does not shift the dialog.
        binding!!.confirmButton.visibility = View.INVISIBLE
        binding!!.confirmButton.setOnClickListener(DisconnectClickListener(this, 0))
        binding!!.cancelButton.setOnClickListener(DisconnectClickListener(this, 1))
        Handler(Looper.getMainLooper()).post(DisconnectAdLoader(this, 0))
    }

    fun showAd() {
        binding!!.confirmButton.visibility = View.VISIBLE
    }

    fun finishDisconnect() {
        finish()
    }

    /**
     * Only logs; a reward changes nothing on this screen.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        Log.d(logTag, "onUserEarnedReward")
    }
}
