/*
 * Decrypts response bodies that the server marks as application/octet-stream and passes every
 * other response through unchanged. The request is sent first. The body is then read in full,
 * decrypted with Blowfish-CBC using a Base64 key taken from BuildContext, checked against an
 * embedded SHA-1 digest, and wrapped again with its original content type.
 */
package com.gallarex.redflagdeals.api

import android.util.Base64
import com.gallarex.config.BuildContext
import java.io.IOException
import java.security.MessageDigest
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class RedFlagDealsDecryptInterceptor(buildContext: BuildContext) : Interceptor {

    /**
     * Read once when the interceptor is built, then Base64-decoded on each decrypt call.
     */
    private val secretKey: String = buildContext.getDecryptionKey()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(original)
        if (isOctetStream(response)) {
            return response.newBuilder()
                    .body(ResponseBody.create(response.body!!.contentType(), decrypt(response.body!!.bytes())))
                    .build()
        }
        return response
    }

    private fun isOctetStream(response: Response): Boolean {
        // A missing header counts as empty and leaves the body untouched. Because the check needs
        // an exact match, a value with parameters such as "; charset=..." is also left untouched.
        val type = response.header("content-type") ?: ""
        return "application/octet-stream".equals(type, ignoreCase = true)
    }

    // Layout: 8-byte IV followed by the ciphertext; the plaintext starts with a 20-byte SHA-1 digest of the payload.
    private fun decrypt(encryptedBytes: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("Blowfish/CBC/NoPadding")
        val iv = ByteArray(8)
        // Input shorter than 8 bytes makes this negative, so the allocation below throws.
        val dataLength = encryptedBytes.size - 8
        val encryptedData = ByteArray(dataLength)
        val key = Base64.decode(secretKey, Base64.NO_WRAP)
        val hmac = ByteArray(20)

        System.arraycopy(encryptedBytes, 0, iv, 0, 8)
        System.arraycopy(encryptedBytes, 8, encryptedData, 0, dataLength)

        val ivSpec = IvParameterSpec(iv)
        val secretKeySpec = SecretKeySpec(key, "Blowfish")

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec)
        // With NoPadding, the ciphertext length must be a multiple of the 8-byte block size, or
        // doFinal throws.
        val decryptedWithHmac = cipher.doFinal(encryptedData)
        val decryptedArray = ByteArray(decryptedWithHmac.size - 20)

        System.arraycopy(decryptedWithHmac, 0, hmac, 0, 20)
        System.arraycopy(decryptedWithHmac, 20, decryptedArray, 0, decryptedArray.size)

        // Characters up to and including space, such as trailing zero bytes, are trimmed from both
        // ends before hashing. The digest must therefore match the trimmed text, and that trimmed
        // text is what the caller receives.
        val decrypted = String(decryptedArray, Charsets.UTF_8).trim { it <= ' ' }.toByteArray(Charsets.UTF_8)
        if (!Arrays.equals(hmac, MessageDigest.getInstance("SHA-1").digest(decrypted))) {
            // A mismatch aborts the call, so unverified data is never returned as a body.
            throw Exception("Encrypted data sha1 does not match")
        }
        return decrypted
    }
}
