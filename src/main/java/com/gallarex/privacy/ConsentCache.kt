/*
 * Keeps one consent flag in SharedPreferences, which reads as false until grantConsent or
 * revokeConsent first writes it.
 */
package com.gallarex.privacy

import android.content.SharedPreferences

class ConsentCache(
    private val sharedPrefs: SharedPreferences
) {

    fun hasConsented(): Boolean = sharedPrefs.getBoolean(GDPR_HAS_CONSENTED, false)

    fun revokeConsent() = saveConsent(false)

    fun grantConsent() = saveConsent(true)

    private fun saveConsent(granted: Boolean) {
        // apply() updates memory at once and writes to disk in the background.
        sharedPrefs.edit().putBoolean(GDPR_HAS_CONSENTED, granted).apply()
    }

    companion object {
        const val GDPR_HAS_CONSENTED: String = "gdpr_has_consented"
    }
}
