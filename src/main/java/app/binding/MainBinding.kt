/*
 * Inflates the home layout and hands its root and five views to the constructor, so the home
 * screen uses typed fields rather than id lookups.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jimbovpn.jimbo2023.R

/** View binding of res/layout/main.xml, the home screen. */
class MainBinding(
    val root: View,
    val stateMessage: TextView,
    val stateSubMsg: TextView,
    val connectButton: Button,
    val serversButton: Button,
    val scrim: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): MainBinding {
            // Inflated with no parent; MainActivity attaches the root through setContentView.
            val root = inflater.inflate(R.layout.main, null, false)
            // Each requireViewById throws if its id is missing, so a layout change that drops a
            // view fails at inflate time.
            return MainBinding(
                root, root.requireViewById(R.id.stateMessage), root.requireViewById(R.id.stateSubMsg),
                root.requireViewById(R.id.connectButton), root.requireViewById(R.id.serversButton), root.requireViewById(R.id.scrim)
            )
        }
    }
}
