/*
 * Holds an integer id, a title and content text for one notification.
 */
package ru.brirolor.installer.entity

data class AppPackagesUpdateNotification(
    val id: Int,
    val title: String,
    val content: String
)
