/*
 * Reads the first Android account of one fixed type and gives its name as the cashbox id.
 */
package ru.brirolor.installer.interactor

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint

class AccountInteractor(
    private val accountManager: AccountManager
) {

    /**
     * Returns null when no account of that type exists; with several, the first in
     * AccountManager's array wins.
     */
    fun getCashboxId(): String? {
        return getAccount()?.name
    }

    @SuppressLint("MissingPermission")
    private fun getAccount(): Account? {
        return accountManager.getAccountsByType(ACCOUNT_TYPE_CASHBOX).firstOrNull()
    }

    companion object {

        private const val ACCOUNT_TYPE_CASHBOX = "ru.brirolor.cashbox"
    }
}
