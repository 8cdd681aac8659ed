/*
 * Inflates the shared dialog layout once and holds its five views, so callers reach them as typed
 * fields instead of looking each one up.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jimbovpn.jimbo2023.R

/** View binding of res/layout/dialog.xml, shared by the connecting and disconnecting screens and every dialog. */
class DialogBinding(
    val root: View,
    val container: LinearLayout,
    val messageText: TextView,
    val cancelButton: Button,
    val confirmButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): DialogBinding {
            // Inflated with no parent, so the root takes no layout params from a container; the
            // caller attaches it with setContentView.
            val root = inflater.inflate(R.layout.dialog, null, false)
            // requireViewById throws if an id is absent from the layout, so a renamed view fails
            // here at inflate time rather than later as a null.
            return DialogBinding(
                root, root.requireViewById(R.id.container), root.requireViewById(R.id.messageText),
                root.requireViewById(R.id.cancelButton), root.requireViewById(R.id.confirmButton)
            )
        }
    }
}
