/*
 * Parses an article body HTML fragment and lets callers insert HTML, such as ads, relative to its
 * top-level paragraphs, then serialises the body back to HTML. The paragraph list is taken once at
 * construction, and a second, lazily built list picks the paragraphs after which MPU ads may go,
 * skipping runs of short ones. Insert calls change the shared Jsoup document in place. When the
 * debug preference is on, build labels each paragraph with its number and MPU slot. Lead text is
 * known only by its length and counts as paragraph zero when indexes are shifted.
 */
package ie.brisavia.builder

import android.content.Context

import ie.brisavia.util.Prefs

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

import kotlin.math.max

class ArticleBodyBuilder(
    articleBody: String,
    leadText: String?,
    private val includeBlockElements: Boolean,
    context: Context
) {

    companion object {
        private const val TAG = "ArticleBodyBuilder"
    }

    /**
     * Fragment parsing wraps the content in html and body elements, so every lookup and insert
     * below goes through document.body().
     */
    private val document = Jsoup.parseBodyFragment(articleBody)
    /**
     * Only direct children of body are listed, so nested elements are never candidates; it is
     * filled in init, after document exists, and the lazy MPU list reads it.
     */
    private lateinit var paragraphElements: List<Element>
    private val mpuParagraphElements: List<Element> by lazy {
        getMpuParagraphs()
    }
    private val leadTextLength = leadText?.length ?: 0
    /**
     * Paragraphs whose text is shorter than this many characters count as short for MPU placement,
     * and the lead text is judged by the same limit.
     */
    private val minParagraphLengthForMpus = 45
    val context = context.applicationContext

    init {
        paragraphElements = getParagraphElements()
    }

    fun build(): String {
        if (Prefs.debugArticleParagraphNumbersEnabled(context)) {
            // Lead text takes number 1, so body paragraphs start at 2; without lead text they
            // start at 1.
            val offset = if (hasLeadText()) 2 else 1

            // MPU slot numbers shift by one only when the lead text is long enough to host an MPU
            // itself, matching the index shift in insertMpuHtmlAfterParagraph.
            val mpuOffset = if (hasLeadText() && leadTextLength >= minParagraphLengthForMpus) 2 else 1
            // Read the MPU list before any number text is added to the paragraphs.
            val mpuParagraphs = mpuParagraphElements

            // Prepended numbers would otherwise count toward each paragraph's text length and
            // could lift short paragraphs past the 45-character limit.
            paragraphElements.forEachIndexed { index, element ->
                val number = ParagraphNumberElement(index + offset)
                element.prependChild(number)

                val mpuIndexOf = mpuParagraphs.indexOf(element)
                if (mpuIndexOf > -1) {
                    number.appendText("MPU:[${mpuIndexOf + mpuOffset}]")
                }
            }
        }
        return document.body().html()
    }

    fun getDocument(): Document {
        return document
    }

    fun prependHtml(html: String) {
        document.body().prepend(html)
    }

    /**
     * Inserts the given html after the paragraph at the given index, if present and has at least
     * [withRemainingParagraphs] elements after. Returns true if successful else false.
     *
     * Note: paragraph number starts at 0, so to insert after the second paragraph, use 1.
     */
    @JvmOverloads
    fun insertHtmlAfterParagraph(
        html: String,
        paragraphIndex: Int,
        adjustIndexForLeadText: Boolean = true,
        withRemainingParagraphs: Int = -1
    ): Boolean {
        // With the default of -1 remaining paragraphs, any paragraph that is found qualifies, and
        // an index past the last paragraph appends the html at the end of the body.
        return insertHtmlAfterParagraph(
            paragraphElements,
            html,
            paragraphIndex,
            withRemainingParagraphs,
            adjustIndexForLeadText
        )
    }

    /**
     * Inserts the given html after the paragraph at the given index, if present and has at least
     * [withRemainingParagraphs] elements after. Returns true if successful else false.
     *
     * Note: paragraph number starts at 0, so to insert after the second paragraph, use 1.
     */
    @JvmOverloads
    fun insertMpuHtmlAfterParagraph(
        html: String,
        paragraphIndex: Int,
        withRemainingParagraphs: Int = 0
    ): Boolean {
        // With lead text of at least 45 characters, the lead text is MPU slot 0, so slot n maps to
        // mpuParagraphElements[n - 1]; for example, paragraphIndex 2 targets the second MPU
        // paragraph.
        var index = paragraphIndex
        if (hasLeadText() && leadTextLength >= minParagraphLengthForMpus) {
            index = paragraphIndex - 1
            if (index < 0) {
                // lead text
                if (mpuParagraphElements.size >= withRemainingParagraphs) {
                    // Slot 0 means straight after the lead text, which sits outside the body, so
                    // the html goes at the start of the body.
                    document.body().prepend(html)
                } else {
                    return false
                }
                return true
            }
        }
        // Negative counts are raised to 0, so an out-of-range MPU index returns false instead of
        // appending at the end.
        return insertHtmlAfterParagraph(
            mpuParagraphElements,
            html,
            index,
            max(withRemainingParagraphs, 0),
            false
        )
    }

    private fun insertHtmlAfterParagraph(
        elements: List<Element>,
        html: String,
        paragraphIndex: Int,
        withRemainingParagraphs: Int,
        adjustIndexForLeadText: Boolean
    ): Boolean {
        // When lead text counts as paragraph 0, index 0 prepends to the body and index n targets
        // body paragraph n - 1; for example, index 2 inserts after the second body paragraph.
        val index =
            if (adjustIndexForLeadText && hasLeadText() && paragraphIndex >= 0) {
                if (paragraphIndex == 0) {
                    if (elements.size >= withRemainingParagraphs) {
                        document.body().prepend(html)
                    } else {
                        return false
                    }
                    return true
                }
                paragraphIndex - 1
            } else {
                paragraphIndex
            }
        elements.getOrNull(index)?.run {
            // The html is added as a following sibling only if enough list elements remain after
            // this one; in a list of 5, the element at position 1 has 3 after it.
            if (elementsAfter(elements, this) >= withRemainingParagraphs) {
                after(html)
            } else {
                return false
            }
            return true
        }
        // Only the -1 sentinel falls back to appending when no paragraph exists at the index.
        if (withRemainingParagraphs == -1) {
            document.body().append(html)
            return true
        }
        return false
    }

    private fun hasLeadText(): Boolean {
        return leadTextLength > 0
    }

    private fun getParagraphElements(): List<Element> {
        // With block elements included, any non-empty block tag except style counts, such as div
        // or blockquote; otherwise only p tags count.
        val bodyElements = document.body()?.children()?.filter {
            if (includeBlockElements) {
                it.isBlock && it.childNodeSize() > 0 && it.tagName() != "style"
            } else {
                it.tag().name == "p"
            }
        } ?: emptyList()
        return bodyElements
    }

    private fun getMpuParagraphs(): List<Element> {
        val mpuParagraphs = mutableListOf<Element>()
        // A short lead text already counts as one short paragraph, so one fewer short body
        // paragraph is needed before an MPU.
        var adCount = if (hasLeadText() && leadTextLength < minParagraphLengthForMpus) 1 else 0
        // Blank paragraphs are ignored; each paragraph of 45 or more characters is taken, and
        // short ones are counted so that the fifth short one since the last taken paragraph is
        // taken. For example, with no lead text, five 10-character paragraphs yield only the
        // fifth.
        paragraphElements.filter { !it.text().isNullOrBlank() }.forEach {
            if (it.text().length < minParagraphLengthForMpus) {
                adCount++

                if (adCount < 5) {
                    return@forEach
                }
            }

            mpuParagraphs.add(it)
            adCount = 0
        }
        return mpuParagraphs
    }

    private fun elementsAfter(list: List<Element>, item: Element): Int {
        // indexOf gives -1 for an absent item, so a result below 1 means the item is not in the
        // list and 0 is returned.
        val indexOf = list.indexOf(item) + 1
        if (indexOf >= 1) {
            return list.size - indexOf
        }
        return 0
    }


    /**
     * Renders as <b>[n]</b>, and build appends any MPU label inside the same element.
     */
    class ParagraphNumberElement(number: Int) : Element("b") {
        init {
            html("[${number}]")
        }
    }
}
