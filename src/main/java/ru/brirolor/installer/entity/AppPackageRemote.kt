/*
 * Package fields without installation state; as a data class, its equals, hashCode, toString and
 * copy cover all eight constructor properties.
 */
package ru.brirolor.installer.entity

data class AppPackageRemote(val applicationId: String,
                            val title: String,
                            val description: String,
                            val priority: Int,
                            val versionCode: Int,
                            val versionName: String,
                            val iconUrl: String,
                            val downloadUrl: String)
