/*
 * Handles the confirm button of a dialog. One branch ends the VPN session and closes the screen;
 * the other sends the user to an app-store page and then closes the screen.
 */
package app.ads

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jimbovpn.jimbo2023.app.ui.servers.ServerActivity
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import util.ErrorLog

/**
 * Variant 0 closes the disconnecting screen; any other value must be given a ServerActivity, and
 * the cast below throws ClassCastException otherwise.
 */
class DialogButtonListener(val dialog: Dialog, val activity: AppCompatActivity, val variant: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (variant) {
            0 -> {
                dialog.dismiss()
                // The dialog is dismissed before finish(), so its window is not left attached to a
                // finishing activity.
                val disconnectIntent = Intent("livevpnStopV2rayServiceAndDisconnectIntentFilter")
                activity.sendBroadcast(disconnectIntent)
                activity.finish()
            }

            else -> {
                activity as ServerActivity
                try {
                    dialog.dismiss()
                    val intent = Intent(Intent.ACTION_VIEW)
                    var googlePlayLink = "https://play.google.com/store/apps/details?id=com.example.app"
                    // A stored link replaces the default only when it is neither null nor empty.
                    // For example, a null or "" preference opens the built-in details URL.
                    if (!(AppPreferences.Key.GOOGLE_PLAY_LINK.getString().isNullOrEmpty()))
                        googlePlayLink = AppPreferences.Key.GOOGLE_PLAY_LINK.getString()!!
                    intent.data = Uri.parse(googlePlayLink)
                    activity.startActivity(intent)
                    activity.finish()
                } catch (e: Exception) {
                    ErrorLog.log(activity.tag, "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener")
                }
            }
        }
    }
}
