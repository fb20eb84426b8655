package ru.brirolor.installer.presentation.extensions

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

/**
 * A null or blank URL loads a transparent image; a null receiver throws NullPointerException.
 */
fun Picasso?.loadIcon(iconUrl: String?): RequestCreator {
    return if (iconUrl.isNullOrBlank()) {
        this?.load(android.R.color.transparent)!!
    } else {
        this?.load(iconUrl)?.centerCrop()?.resize(80, 80)!!
    }
}
