package app.navigation

import android.app.Activity
import android.content.Intent
import com.jimbovpn.jimbo2023.app.ui.DisConnectingActivity

/** Where the app goes once an ad has done its part: "connect", "disconnect", or any other key to stop the VPN. */
object AdNavigator {
    fun navigate(activity: Activity, key: String) {
        when (key) {
            "connect" -> activity.sendBroadcast(Intent("livevpnconnectV2rayBroadCastIntentFilter"))
            "disconnect" -> activity.startActivity(Intent(activity, DisConnectingActivity::class.java))
            else -> activity.sendBroadcast(Intent("livevpnStopV2rayServiceAndDisconnectIntentFilter"))
        }
    }
}
