/*
 * Decides whether a possibly null throwable is a network connection failure by matching three
 * socket exception types.
 */
package ru.brirolor.installer.extensions

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Throwable?.isConnectionError(): Boolean {
    // Checks the throwable, then only its direct cause, so a socket error nested deeper returns
    // false, and null returns false.
    return isConnectionErrorInternal(this) || isConnectionErrorInternal(this?.cause)
}

private fun isConnectionErrorInternal(e: Throwable?): Boolean {
    return when (e) {
        is UnknownHostException,
        is SocketTimeoutException,
        is SocketException -> true
        else -> false
    }
}
