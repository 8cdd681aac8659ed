/*
 * Fills the server layout from the starting intent: the name extra becomes the text, and the flag
 * extra is parsed as a URI for the image.
 */
package com.jimbovpn.jimbo2023.app.ui.connected

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jimbovpn.jimbo2023.R

/** Shows the connected server: its "name" and its "flag" image URI. */
class ConnectedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.server)
        requireViewById<TextView>(R.id.serverName).text = intent.getStringExtra("name")
        // A missing flag extra yields null, and setImageURI with null leaves the view with no
        // image.
        requireViewById<ImageView>(R.id.serverFlag).setImageURI(intent.getStringExtra("flag")?.let(Uri::parse))
    }
}
