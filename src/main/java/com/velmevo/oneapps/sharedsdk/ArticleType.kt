/*
 * Maps whether an article is a video to its tracked article type string.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class ArticleType(val data: String) {
    NORMAL("normal"),
    VIDEO("video")
}
