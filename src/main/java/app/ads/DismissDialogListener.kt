/*
 * Provides a click listener that dismisses the dialog it was given.
 */
package app.ads

import android.app.Dialog
import android.view.View

class DismissDialogListener(val dialog: Dialog, val variant: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
