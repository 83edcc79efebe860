package com.gallarex.util

import android.text.TextUtils
import android.util.Base64
import com.android.billingclient.api.Purchase
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import timber.log.Timber

/**
 * Whether Play signed this purchase: its signature over the original JSON must verify with the
 * app's licence key (base64, X.509, as the Play Console gives it). Without a key, or with a
 * signature that doesn't verify, the purchase doesn't count.
 */
fun verifyPurchase(purchase: Purchase, base64PublicKey: String?): Boolean {
    if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(purchase.signature)) {
        return false
    }
    return try {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(key)
            update(purchase.originalJson.toByteArray())
            verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        Timber.w(e, "Purchase signature not verified")
        false
    }
}
