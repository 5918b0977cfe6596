/*
 * Builds an HTML id from a video's id and position. For example, id "a" at position 3 gives "a-3",
 * and the default position -1 gives "a--1".
 */
package ie.brisavia.model.article.media

fun Video.htmlId(): String {
    return "$id-$position"
}
