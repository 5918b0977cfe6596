/*
 * Holds paragraph positions, a repeat flag and a remaining-paragraphs count. Jackson fills them
 * through the annotated properties, or the three-argument constructor sets them. The setters are
 * private.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.math.max

class ArticleMpuConfig {
    @JsonProperty("positions")
    var positions: IntArray = IntArray(0)
        private set

    @JsonProperty("repeat")
    var repeat: Boolean = false
        private set

    @JsonProperty("remainingParagraphs")
    var remainingParagraphs = 0
        get() {
            // Stored negative values read as zero, so -2 is returned as 0.
            return max(field, 0)
        }
        private set

    constructor() {}

    constructor(positions: IntArray, repeat: Boolean, paragraphsAfter: Int) {
        this.positions = positions
        this.repeat = repeat
        this.remainingParagraphs = paragraphsAfter
    }
}
