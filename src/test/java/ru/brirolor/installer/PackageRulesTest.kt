/*
 * Robolectric tests that wire the package classes by hand around a fake ServiceApi. They check the
 * merge of market and installed packages, the drop of the legacy installer id, the mapper's null
 * handling, and the adapter's visible panel, hint and button for each flag combination.
 */
package ru.brirolor.installer

import android.accounts.AccountManager
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import io.reactivex.Single

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import ru.brirolor.installer.entity.AppPackageLocal
import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.interactor.AccountInteractor
import ru.brirolor.installer.interactor.MigrationInteractor
import ru.brirolor.installer.interactor.PackageInteractor
import ru.brirolor.installer.network.ServiceApi
import ru.brirolor.installer.network.model.ApiPackage
import ru.brirolor.installer.presentation.packages.PackageItem
import ru.brirolor.installer.presentation.packages.PackagesAdapter
import ru.brirolor.installer.repository.PackageLocalDataSource
import ru.brirolor.installer.repository.PackageRepository
import ru.brirolor.installer.repository.mapper.PackageMapper
import ru.brirolor.installerx.R

/**
 * The rules under the package list: the merge, the modern filter, the mapper and the adapter.
 */
@RunWith(RobolectricTestRunner::class)
class PackageRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Only id, title, description and priority vary between tests; the other constructor arguments
     * stay fixed.
     */
    private fun api(id: String?, title: String? = "T", description: String? = "D", priority: Int? = 1) =
            ApiPackage(title, description, priority, 3, "1.3", id, "icon", "apk")

    /**
     * One repository object goes to both PackageInteractor and MigrationInteractor here, and the
     * fake ServiceApi ignores cashboxId and always emits the given market list.
     */
    private fun interactor(vararg market: ApiPackage): PackageInteractor {
        val serviceApi = object : ServiceApi {
            override fun getPackages(cashboxId: String?) = Single.just(market.toList())
        }
        val repository = PackageRepository(serviceApi, PackageMapper(), PackageLocalDataSource(app))
        return PackageInteractor(repository, AccountInteractor(AccountManager.get(app)), MigrationInteractor(app, repository))
    }

    /**
     * The id fills the first two fields and the version name is derived from the code, so
     * remote("a", 12) is named "v12".
     */
    private fun remote(id: String, versionCode: Int) = AppPackageRemote(id, id, "", 0, versionCode, "v$versionCode", "", "")

    @Test
    fun mergeKeepsTheMarketsOrderAndMarksInstalledAndStrictlyNewer() {
        // Market a12, b10, c5 against installed b10, a10, x1: order follows the market, x is
        // dropped because the market lacks it, a and b count as installed, and only a is updatable
        // since 12 > 10 while b's codes are equal.
        val merged = interactor().createAppPackages(
                listOf(remote("a", 12), remote("b", 10), remote("c", 5)),
                listOf(AppPackageLocal("b", 10), AppPackageLocal("a", 10), AppPackageLocal("x", 1)))

        assertEquals(listOf("a", "b", "c"), merged.map { it.applicationId })
        assertEquals(listOf(true, true, false), merged.map { it.isInstalled })
        assertEquals(listOf(true, false, false), merged.map { it.isUpdatable })
    }

    @Test
    fun modernModeLeavesTheLegacyInstallerOut() {
        // The legacy id ru.brirolor.installer is removed, while the other entries keep their
        // market order.
        val packages = interactor(api("ru.brirolor.installer"), api("ru.brirolor.installerx"), api("a")).getPackages().blockingGet()

        assertEquals(listOf("ru.brirolor.installerx", "a"), packages.map { it.applicationId })
    }

    @Test
    fun mapperFallsBackOnlyForDescriptionAndPriority() {
        // A null description becomes an empty string and a null priority becomes 0, whereas a null
        // title or a null id throws NullPointerException.
        val mapped = PackageMapper().map(listOf(api("a", description = null, priority = null))).single()

        assertEquals("", mapped.description)
        assertEquals(0, mapped.priority)
        assertThrows(NullPointerException::class.java) { PackageMapper().map(listOf(api("a", title = null))) }
        assertThrows(NullPointerException::class.java) { PackageMapper().map(listOf(api(null))) }
    }

    @Test
    fun adapterShowsOnePanelWithTheRightButtonAndHint() {
        val adapter = PackagesAdapter()
        fun item(installed: Boolean, updatable: Boolean) =
                PackageItem("T", "D", "a", "1.3", "", "", installed, updatable)
        fun bind(item: PackageItem): View {
            adapter.changeData(listOf(item))
            return adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        }
        // The button's own visibility is read, not isShown, so its label still appears when
        // llPackageInstall is hidden, as in the loading cases.
        fun View.state(): String {
            val panels = listOf(R.id.llPackageInstall, R.id.clPackageLoading, R.id.clPackageLoadError)
                    .filter { findViewById<View>(it).visibility == View.VISIBLE }.map { resources.getResourceEntryName(it) }
            val button = findViewById<Button>(R.id.btnPackageInstall)
            return "$panels ${findViewById<TextView>(R.id.tvPackageInstallHint).text} " +
                    if (button.visibility == View.VISIBLE) "[${button.text}]" else "no button"
        }

        // With nothing installed the hint stays the same and only the button label follows
        // isUpdatable; installed and updatable shows the version "1.3" from the item; installed
        // and not updatable hides the button.
        assertEquals("[llPackageInstall] Бесплатно [Установить]", bind(item(false, false)).state())
        assertEquals("[llPackageInstall] Бесплатно [Обновить]", bind(item(false, true)).state())
        assertEquals("[llPackageInstall] Доступна версия 1.3 [Обновить]", bind(item(true, true)).state())
        assertEquals("[llPackageInstall] Установлено no button", bind(item(true, false)).state())
        assertEquals("[clPackageLoading] Бесплатно [Установить]",
                bind(item(false, false).apply { isLoading = true }).state())
        // With both flags set directly on the item, none of the three panels is visible.
        assertEquals("[] Бесплатно [Установить]",
                bind(item(false, false).apply { isLoading = true; hasLoadErrors = true }).state())
        // An error clears the loading flag, so its panel shows
        val loading = item(false, false).apply { isLoading = true }
        adapter.changeData(listOf(loading))
        adapter.togglePackageLoadError(0, true)
        // A new holder is bound after the toggle, so this reads the item's flags as the adapter
        // changed them, not any update pushed to an earlier view.
        assertEquals("[clPackageLoadError] Бесплатно [Установить]",
                adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, 0) }.itemView.state())
    }
}
