/*
 * Holds the puzzle settings: a deeplink path, a shared template and a list of puzzles. Both levels
 * bind the JSON key path to deeplinkPath.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class PuzzlesConfig(
    @param:JsonProperty(value = "path")
    val deeplinkPath: String = "",
    val template: String = "",
    val puzzles: Array<Puzzle> = arrayOf()
) {
    /**
     * Every field defaults to an empty string rather than to null.
     */
    class Puzzle(
        val title: String = "",
        val html: String = "",
        val imageUrl: String = "",
        val section: String = "",
        @param:JsonProperty(value = "path")
        val deeplinkPath: String = ""
    )
}
