/*
 * Handles two buttons on the disconnecting screen. Variant 0 marks the screen as disconnected and
 * shows whichever disconnect ad the activity holds, trying the rewarded interstitial first and the
 * plain interstitial second. If neither can be shown, it finishes the activity. Any other variant
 * opens an exit-confirmation dialog. Its confirm button uses DialogButtonListener with variant 0,
 * which broadcasts the stop request and finishes the activity.
 */
package app.ads

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import app.binding.DialogBinding
import util.ErrorLog

class DisconnectClickListener(
    val activity: DisConnectingActivity,
    val variant: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (variant) {
            0 -> {
                /*Hide the confirmButton*/
                activity.binding!!.confirmButton.visibility = View.INVISIBLE
                /*Disconnected Text*/
                activity.binding!!.messageText.text =
                    "Disconnected"
                /*Show Ad*/
                if (AppPreferences.Key.REW_INT_DIS_ACTIVE.getBoolean()&&AppPreferences.Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    // The rewarded ad is shown with the activity as its reward listener, and the
                    // method returns. If the ad object is still null, the code falls through to
                    // the plain interstitial check instead of finishing.
                    val ad = activity.mRewardedInterstitialAd
                    if (ad != null) {
                        ad.show(activity, activity)
                        return
                    }
                }
                if (AppPreferences.Key.INT_DIS_ACTIVE.getBoolean()) {
                    // The interstitial is shown only when its flag, its unit id and the loaded ad
                    // are all present. The activity is not finished on this path.
                    if (AppPreferences.Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null && activity.mInterstitialAdWithoutVPN != null) {
                        activity.mInterstitialAdWithoutVPN?.show(activity)
                    } else {
                        activity.finish()
                    }
                } else {
                    activity.finish()
                }
            }

            else -> {
                try {
                    val dialog = Dialog(activity)
                    dialog.window?.setDimAmount(0.4f)
                    // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                    // background shows, over a 40% dim of the screen behind.
                    dialog.window?.setBackgroundDrawable(ColorDrawable(0))
                    val view = DialogBinding.inflate(dialog.layoutInflater)
                    val msgText = view.messageText
                    val btnNo = view.cancelButton
                    val btnYes = view.confirmButton
                    val msgBox = view.container
                    try {
                        msgText.text = activity.getString(R.string.exit_vpn_msg)
                        btnNo.setOnClickListener(DismissDialogListener(dialog, 2))
                        btnYes.setOnClickListener(
                            DialogButtonListener(
                                dialog,
                                activity, 0
                            )
                        )
                        // The container is sized to 90% of the screen width, so 1080 px gives 972.
                        // The new width takes effect by writing the modified params back to
                        // msgBox.
                        val width = (activity.resources.displayMetrics.widthPixels * 0.9).toInt()
                        dialog.setContentView(view.root)
                        val layoutParams: ViewGroup.LayoutParams = msgBox.layoutParams
                        layoutParams.width = width
                        msgBox.layoutParams = layoutParams
                        dialog.setCancelable(true)
                        dialog.show()
                    } catch (e: Exception) {
                        // The inner and outer handlers log under the same method name, so a
                        // failure during inflation and one during wiring or showing look the same
                        // in the log.
                        ErrorLog.log(activity.logTag, "showExitDialog", e, "")
                    }
                } catch (e: Exception) {
                    ErrorLog.log(activity.logTag, "showExitDialog", e, "")
                }
            }
        }
    }
}
