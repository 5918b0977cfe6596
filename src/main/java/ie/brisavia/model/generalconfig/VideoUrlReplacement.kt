/*
 * Pairs a find string with its replacement string; both default to empty.
 */
package ie.brisavia.model.generalconfig

class VideoUrlReplacement(
    val find: String = "",
    val replace: String = ""
)
