package ru.brirolor.installer

import market.MarketServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import ru.brirolor.installer.host.AppHost

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @After
    fun tearDown() = AppHost.reset()

    @Test
    fun launcherLeadsToTheMarketsPackagesSortedByPriority() {
        AppHost.addCashboxAccount("00042")
        AppHost.install("ru.brirolor.kassa", 10)
        AppHost.install("ru.brirolor.reports", 3)

        // The market has to be open while launch() runs, because the list loads from it, and it
        // closes when this block ends.
        AppHost.withMarket { market ->
            val rows = AppHost.rows(AppHost.launch())

            assertTrue(RuntimeEnvironment.getApplication() is App)
            assertEquals(listOf(
                    "Касса | Кассовое приложение | Доступна версия 2.4.0 | [Обновить]",
                    "Отчёты | Отчёты по сменам и продажам | Установлено | no button",
                    "Весы | Работа с весами | Бесплатно | [Установить]",
                    "Установщик | Установка и обновление приложений кассы | Доступна версия 1.2.0 | [Обновить]"), rows)
            // single fails unless the applications path was requested exactly once, and the
            // account name added above must arrive as that request's cashbox header.
            assertEquals("00042", market.requests.single { it.path == MarketServer.APPLICATIONS }.cashboxId)
        }
    }
}
