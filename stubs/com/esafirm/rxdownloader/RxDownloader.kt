package com.esafirm.rxdownloader

import android.content.Context
import android.net.Uri
import android.os.Environment

import io.reactivex.Observable

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Working replacement for RxDownloader, which is not served here. It downloads the url with OkHttp
 * into the public Downloads folder under fileName and emits the saved file's file:// URI. An HTTP
 * error or an I/O failure reaches onError, and disposing stops the download. It posts no
 * notification, so showCompletedNotification goes unused.
 */
class RxDownloader(private val context: Context) {

    fun download(url: String, fileName: String, showCompletedNotification: Boolean): Observable<String> {
        return Observable.create { emitter ->
            val call = client.newCall(Request.Builder().url(url).build())
            emitter.setCancellable { call.cancel() }
            try {
                val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val file = File(folder, fileName)
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $url")
                    folder.mkdirs()
                    file.outputStream().use { output -> response.body()!!.byteStream().copyTo(output) }
                }
                emitter.onNext(Uri.fromFile(file).toString())
                emitter.onComplete()
            } catch (e: IOException) {
                emitter.tryOnError(e)
            }
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
