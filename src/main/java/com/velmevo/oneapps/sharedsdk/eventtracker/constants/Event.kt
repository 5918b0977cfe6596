/*
 * Holds one analytics event; the label and article id are wrapped in NonBlankString, so blank
 * values read as null.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

class Event(
    val action: EventAction,
    val category: String,
    label: String?,
    articleId: String? = null,
) {

    val label = NonBlankString(label)

    val articleId = NonBlankString(articleId)
}
