/*
 * Builds the single OkHttpClient behind ServiceApi, with a 30-second read timeout and the
 * User-Agent interceptor; staging builds also get body logging and Stetho inspection.
 */
package ru.brirolor.installer.di.provider

import com.facebook.stetho.okhttp3.StethoInterceptor

import java.util.concurrent.TimeUnit

import javax.inject.Provider

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import ru.brirolor.installer.BuildConfig

class ServiceHttpClientProvider : Provider<OkHttpClient> {

    override fun get(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            readTimeout(30, TimeUnit.SECONDS)

            // Added before the staging interceptors, so they see the request with its User-Agent
            // header already set.
            addInterceptor(ServiceInterceptor())

            if (BuildConfig.STAGING) {
                addInterceptor(createLoggingInterceptor())
                addInterceptor(StethoInterceptor())
            }
        }.build()
    }

    private fun createLoggingInterceptor(): Interceptor {
        return HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
    }

}
