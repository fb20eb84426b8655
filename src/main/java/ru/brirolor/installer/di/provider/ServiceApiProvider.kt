/*
 * Builds the Retrofit ServiceApi from the injected Gson and OkHttpClient, so JSON bodies are
 * converted with that Gson, calls can return RxJava 2 types, and requests pass through the
 * client's interceptors and timeouts.
 */
package ru.brirolor.installer.di.provider

import com.google.gson.Gson

import javax.inject.Provider

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import ru.brirolor.installer.BuildConfig
import ru.brirolor.installer.network.ServiceApi

class ServiceApiProvider(private val gson: Gson,
                         private val okHttpClient: OkHttpClient) : Provider<ServiceApi> {

    override fun get(): ServiceApi {
        return Retrofit.Builder().run {
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(okHttpClient)
            baseUrl(createEndpoint())
            build().create(ServiceApi::class.java)
        }
    }

    /**
     * Picks the base URL from the build flags; a build with neither STAGING nor RELEASE throws
     * here, so creating ServiceApi fails in such builds.
     */
    private fun createEndpoint(): String {
        return when {
            BuildConfig.STAGING -> "https://market-test.example"
            BuildConfig.RELEASE -> "https://market.example"
            else -> throw IllegalStateException("Unexpected build type")
        }
    }
}
