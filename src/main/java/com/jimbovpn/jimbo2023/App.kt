package com.jimbovpn.jimbo2023

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.jimbovpn.jimbo2023.data.local.sharepref.AppPreferences
import com.jimbovpn.jimbo2023.data.model.Server

/**
 * The VPN tunnel itself (a V2Ray core) is not part of this code: the app records the server it is
 * connected to when the connect broadcast comes, and forgets it on the stop broadcast.
 */
class App : Application() {
    var connectedServer: Server? = null

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
        val filter = IntentFilter(CONNECT).apply { addAction(STOP) }
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                connectedServer = if (intent.action == CONNECT) Server(
                    AppPreferences.Key.SERVER_NAME.getString() ?: getString(R.string.default_server_name),
                    AppPreferences.Key.SERVER_FLAG.getString() ?: getString(R.string.default_server_flag)
                ) else null
            }
        }, filter, RECEIVER_NOT_EXPORTED)
    }

    companion object {
        const val CONNECT = "livevpnconnectV2rayBroadCastIntentFilter"
        const val STOP = "livevpnStopV2rayServiceAndDisconnectIntentFilter"
    }
}
