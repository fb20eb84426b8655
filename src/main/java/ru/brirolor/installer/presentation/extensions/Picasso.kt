package ru.brirolor.installer.presentation.extensions

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

/**
 * A null or blank URL loads a transparent image.
 */
fun Picasso.loadIcon(iconUrl: String?): RequestCreator {
    return if (iconUrl.isNullOrBlank()) {
        load(android.R.color.transparent)
    } else {
        load(iconUrl).centerCrop().resize(80, 80)
    }
}
