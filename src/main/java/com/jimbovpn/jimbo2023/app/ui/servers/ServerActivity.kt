/*
 * Shows the stored server name, or the default string when none is stored. When UPDATE_REQUIRED is
 * set, it raises a dialog that cannot be cancelled. The dialog's one button gets a
 * DialogButtonListener with the dialog, this activity and 1.
 */
package com.jimbovpn.jimbo2023.app.ui.servers

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.DialogButtonListener
import app.binding.DialogBinding
import com.jimbovpn.jimbo2023.R
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences

/** The chosen server; when an update is required, a dialog that sends the user to the store. */
class ServerActivity : AppCompatActivity() {
    val tag = "ServerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.server)
        requireViewById<TextView>(R.id.serverName).text =
            AppPreferences.Key.SERVER_NAME.getString() ?: getString(R.string.default_server_name)
        // An absent flag reads false, so the dialog appears only when the setting is stored as
        // true.
        if (AppPreferences.Key.UPDATE_REQUIRED.getBoolean()) showUpdateDialog()
    }

    private fun showUpdateDialog() {
        val dialog = Dialog(this)
        val view = DialogBinding.inflate(dialog.layoutInflater)
        view.messageText.setText(R.string.update_message)
        // Cancel is hidden and setCancelable(false) blocks back and outside taps, so confirm is
        // the one way out of the dialog.
        view.cancelButton.visibility = View.GONE
        view.confirmButton.setOnClickListener(DialogButtonListener(dialog, this, 1))
        dialog.setContentView(view.root)
        dialog.setCancelable(false)
        dialog.show()
    }
}
