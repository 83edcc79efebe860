/*
 * Adds Basic authentication and two fixed API headers to every request sent through the OkHttp
 * client this interceptor is installed on. The credentials are given once at construction and
 * encoded again on each call.
 */
package com.gallarex.redflagdeals.api

import android.util.Base64
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.text.Charsets

class RedFlagDealsAuthInterceptor(private val username: String, private val password: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request = original.newBuilder()
                .addHeader("API-Purge", "1")
                .addHeader("API-Key-Version", "1")
                .addHeader("Authorization", buildAuthorizationHeader(username, password))
                .build()
        return chain.proceed(request)
    }

    private fun buildAuthorizationHeader(username: String, password: String): String {
        return "Basic " + encodeCredentials(username, password)
    }

    private fun encodeCredentials(username: String, password: String): String {
        // For example, "ab" and "cd" become "ab:cd", which encodes to "YWI6Y2Q=". NO_WRAP keeps
        // the value on one line so it stays a valid header.
        return Base64.encodeToString("$username:$password".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
