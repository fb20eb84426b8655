/*
 * Adds a User-Agent header describing the device to every request the client sends, then passes
 * the request on down the chain.
 */
package ru.brirolor.installer.di.provider

import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

class ServiceInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val agent = createUserAgentHeader()
        val newRequest = request.newBuilder().addHeader("User-Agent", agent).build()

        return chain.proceed(newRequest)
    }

    private fun createUserAgentHeader(): String {
        val release = Build.VERSION.RELEASE ?: "Unknown"
        val sdk = Build.VERSION.SDK_INT
        val model = Build.MODEL ?: "Unknown"
        val manufacturer = Build.MANUFACTURER ?: "Unknown"
        // Parts are joined by semicolons with no spaces, so release 9, SDK 28, manufacturer Maker
        // and model X1 give "Android 9 API/28;Maker X1;1.1.2-6".
        return "Android $release API/$sdk;" +
                "$manufacturer $model;" +
                "1.1.2-6"
    }
}
