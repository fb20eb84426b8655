/*
 * Pairs a package id with its version code as a Long, and equality and hashing cover both fields.
 */
package ru.brirolor.installer.entity

class AppPackageLocal(val applicationId: String,
                      val versionCode: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AppPackageLocal) return false

        return applicationId == other.applicationId
                && versionCode == other.versionCode
    }

    override fun hashCode(): Int {
        var result = applicationId.hashCode()
        // Long.hashCode folds the high and low 32 bits together with xor, so a versionCode of 5
        // hashes to 5.
        result = 31 * result + versionCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppPackageLocal(applicationId=$applicationId," +
                " versionCode=$versionCode)"
    }
}
