package ru.brirolor.installer.host

import android.graphics.Bitmap
import android.graphics.Canvas

import java.io.File

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * README's start command: starts the app as Android would against the stand-in market, prints
 * each row of the package list and saves a screenshot to target/start.png. Settings (-D):
 * cashbox (the cashbox account's name), installed (applicationId:versionCode pairs, comma
 * separated), catalog (the market's catalog folder).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @After
    fun tearDown() = AppHost.reset()

    @Test
    fun start() {
        System.getProperty("cashbox")?.takeIf { it.isNotBlank() }?.let { AppHost.addCashboxAccount(it) }
        System.getProperty("installed")?.split(',')?.filter { it.isNotBlank() }?.forEach {
            val (id, code) = it.trim().split(':')
            AppHost.install(id, code.toLong())
        }
        val catalog = System.getProperty("catalog")?.let { File(it) } ?: AppHost.catalog

        AppHost.withMarket(catalog) {
            val activity = AppHost.launch()
            AppHost.rows(activity).forEach { println("row: $it") }

            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: target/start.png")
        }
    }
}
