/*
 * Gson fills each field from the JSON key named in its @SerializedName; every field except
 * versionCode is nullable, so callers must handle absent keys arriving as null.
 */
package ru.brirolor.installer.network.model

import com.google.gson.annotations.SerializedName

data class ApiPackage(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("versionCode") val versionCode: Int,
    @SerializedName("versionName") val versionName: String?,
    @SerializedName("applicationId") val applicationId: String?,
    @SerializedName("iconUrl") val iconUrl: String?,
    @SerializedName("downloadUrl") val downloadUrl: String?
)
