/*
 * Decides whether the user has given privacy consent by combining a cached grant, a status lookup
 * through ConsentWrapper and a dialog prompt. checkConsent answers from the cache or from the
 * lookup. requestConsent and isUserConsentRequired interpret that answer in different ways.
 * promptForConsent shows the dialog and records the answer in the cache and the tracker. On
 * acceptance it also grants consent through the wrapper.
 */
package com.gallarex.privacy

import com.gallarex.analytics.EventTracker
import com.gallarex.view.BaseActivity

class PrivacyConsent(
    private val consentWrapper: ConsentWrapper,
    private val consentCache: ConsentCache,
    private val consentDialog: ConsentDialog,
    private val tracker: EventTracker
) {
    // Set when the user declines the dialog; the next requestConsent call then reports the decline once without prompting.
    private var consentPending: Boolean = false

    private fun checkConsent(callback: (ConsentStatusWrapper) -> Unit) {
        // A cached grant skips the remote lookup. Only GRANTED results get cached,
        // so DECLINED and NOT_REQUIRED are fetched again each time.
        if (consentCache.hasConsented()) {
            callback.invoke(ConsentStatusWrapper.GRANTED)
        } else {
            consentWrapper.getConsentStatus {
                if (it == ConsentStatusWrapper.GRANTED) {
                    consentCache.grantConsent()
                }
                callback.invoke(it)
            }
        }
    }

    fun requestConsent(activity: BaseActivity, listener: (Boolean) -> Unit) {
        if (consentPending) {
            consentPending = false
            // The flag is cleared first, so only one call is answered this way, and the call after
            // it checks consent again.
            listener(false)
        } else {
            checkConsent { consentState ->
                when (consentState) {
                    // GRANTED and NOT_REQUIRED pass straight through, while every other status,
                    // including DECLINED, opens the dialog.
                    ConsentStatusWrapper.GRANTED,
                    ConsentStatusWrapper.NOT_REQUIRED -> listener.invoke(true)

                    else -> promptForConsent(activity, listener)
                }

            }
        }
    }

    fun isUserConsentRequired(listener: (Boolean) -> Unit) {
        // Only these three statuses give true, so NOT_REQUIRED or any other status reports that
        // consent is not required.
        checkConsent { consentState ->
            val consentRequired = consentState == ConsentStatusWrapper.GRANTED
                    || consentState == ConsentStatusWrapper.DECLINED
                    || consentState == ConsentStatusWrapper.PROMPT

            listener.invoke(consentRequired)
        }
    }

    fun promptForConsent(activity: BaseActivity, listener: (Boolean) -> Unit) {
        consentDialog.show(activity) {
            // A decline sets consentPending and an accept clears it.
            consentPending = !it
            if (it) {
                consentWrapper.grantConsent()
                consentCache.grantConsent()
                tracker.trackPrivacyConsent(true)
            } else {
                consentCache.revokeConsent()
                tracker.trackPrivacyConsent(false)
            }
            listener.invoke(it)
        }
    }
}
