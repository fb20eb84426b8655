/*
 * Prefixes a count to one of three word forms picked by its last digits: 21 takes case1, 23 takes
 * case2 and 112 takes case5.
 */
package ru.brirolor.installer.extensions

fun Int.withNumberCase(one: String, several: String): String {
    return withNumberCase(one, several, several)
}

fun Int.withNumberCase(one: String, two: String, several: String): String {
    return "$this ${getNumberCase(one, two, several)}"
}

fun Int.getNumberCase(case1: String, case2: String, case5: String): String {
    return when {
        // The teens check comes first, so 11 gives case5 while 21 gives case1.
        this % 100 in 11..19 -> case5
        // Kotlin's % keeps the sign, so any negative count falls through to case5.
        this % 10 == 1 -> case1
        this % 10 == 2 -> case2
        this % 10 == 3 -> case2
        this % 10 == 4 -> case2
        else -> case5
    }
}
