package ru.brirolor.installer.network

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import ru.brirolor.installer.network.model.ApiPackage

interface ServiceApi {
    /**
     * The cashbox id is sent as a request header; a null id sends no header.
     */
    @GET("/cashboxApi/updater/v1/applications")
    fun getPackages(@Header("CashboxUpdater-CashboxId") cashboxId: String?): Single<List<ApiPackage>>
}
