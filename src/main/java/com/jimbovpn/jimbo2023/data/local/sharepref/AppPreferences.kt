/*
 * Wraps one private SharedPreferences file. init must run before any Key is read, because reading
 * an unset lateinit field throws. App.onCreate calls init.
 */
package com.jimbovpn.jimbo2023.data.local.sharepref

import android.content.Context
import android.content.SharedPreferences

/** The app's remote settings, kept in one SharedPreferences file; the app only reads them. */
object AppPreferences {
    const val FILE_NAME = "app_preferences"
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    enum class Key {
        CLICK_TO_CON, GOOGLE_PLAY_LINK, INT_DIS_ACTIVE, INTERSTITIAL_DISCONNECT_AD_UNIT,
        REW_INT_DIS_ACTIVE, REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT, INTERSTITIAL_CONNECT_AD_UNIT,
        INT_CON_BY_VPN, SERVER_NAME, SERVER_FLAG, UPDATE_REQUIRED, API_URL;

        /**
         * The enum name is the stored key, so renaming a constant loses its value; an absent
         * boolean reads as false.
         */
        fun getBoolean(): Boolean = preferences.getBoolean(name, false)

        /**
         * An absent string reads as null, and callers take null to mean not configured.
         */
        fun getString(): String? = preferences.getString(name, null)
    }
}
