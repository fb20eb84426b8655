/*
 * Supplies the networking graph: one shared Gson instance, plus an OkHttpClient and a ServiceApi
 * built by their providers, each provider called once per scope; ServiceApiProvider takes the Gson
 * and client bound here.
 */
package ru.brirolor.installer.di.module

import com.google.gson.Gson

import okhttp3.OkHttpClient

import ru.brirolor.installer.di.provider.ServiceApiProvider
import ru.brirolor.installer.di.provider.ServiceHttpClientProvider
import ru.brirolor.installer.network.ServiceApi

import toothpick.config.Module

class ServerModule : Module() {

    init {
        bind(Gson::class.java).toInstance(Gson())
        bind(OkHttpClient::class.java).toProvider(ServiceHttpClientProvider::class.java).providesSingletonInScope()
        bind(ServiceApi::class.java).toProvider(ServiceApiProvider::class.java).providesSingletonInScope()
    }

}
