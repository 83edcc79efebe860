package com.gallarex.privacy

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Where the member stands on consent to personal data use: consent is asked only of members in
 * the European Economic Area or the UK (as the SIM, the network or else the device's locale places them),
 * and once given it is kept here.
 */
class ConsentWrapper(context: Context) {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getConsentStatus(callback: (ConsentStatusWrapper) -> Unit) {
        val status = when {
            !isInEea() -> ConsentStatusWrapper.NOT_REQUIRED
            prefs.getBoolean(KEY_GRANTED, false) -> ConsentStatusWrapper.GRANTED
            else -> ConsentStatusWrapper.PROMPT
        }
        callback(status)
    }

    fun grantConsent() {
        prefs.edit().putBoolean(KEY_GRANTED, true).apply()
    }

    private fun isInEea(): Boolean {
        val telephony = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = listOf(telephony?.simCountryIso, telephony?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() } ?: return false
        return country.uppercase(Locale.US) in EEA
    }

    companion object {
        private const val PREFS = "privacy_consent"
        private const val KEY_GRANTED = "consent_granted"
        private val EEA = setOf(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"
        )
    }
}
