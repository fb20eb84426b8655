/*
 * Immutable description of one package as the app presents it, combining package fields with
 * whether it is installed and whether it can be updated. Equality, hashing and the string form are
 * written by hand over all ten properties, including the private versionCode, so two instances are
 * equal only when every field matches.
 */
package ru.brirolor.installer.entity

class AppPackage(val title: String,
                 val description: String,
                 val priority: Int,
                 private val versionCode: Int,
                 val versionName: String,
                 val applicationId: String,
                 val iconUrl: String,
                 val downloadUrl: String,
                 val isInstalled: Boolean,
                 val isUpdatable: Boolean) {

    /**
     * versionCode is private but can still be read on other, because Kotlin checks private access
     * per class, not per instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AppPackage) return false

        return title == other.title
                && description == other.description
                && priority == other.priority
                && versionCode == other.versionCode
                && versionName == other.versionName
                && applicationId == other.applicationId
                && iconUrl == other.iconUrl
                && downloadUrl == other.downloadUrl
                && isInstalled == other.isInstalled
                && isUpdatable == other.isUpdatable
    }

    /**
     * Uses the same fields as equals, so equal packages hash alike; each step multiplies by 31 and
     * adds the next field, Ints directly and Booleans as 1 or 0, so r becomes 31*r+1 when the
     * package is installed.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + priority
        result = 31 * result + versionCode
        result = 31 * result + versionName.hashCode()
        result = 31 * result + applicationId.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        result = 31 * result + (if (isInstalled) 1 else 0)
        result = 31 * result + (if (isUpdatable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AppPackage(title=$title," +
                " description=$description," +
                " priority=$priority," +
                " versionCode=$versionCode," +
                " versionName=$versionName," +
                " applicationId=$applicationId," +
                " iconUrl=$iconUrl," +
                " downloadUrl=$downloadUrl," +
                " isInstalled=$isInstalled," +
                " isUpdatable=$isUpdatable)"
    }
}
