/*
 * Maps an article to a section id taken from the path of its home section URL. That id drives the
 * lookup of the nearest configured section or ad unit id through SectionUtils. A separate helper
 * picks a displayable video duration.
 */
package ie.brisavia.util

import android.net.Uri

import ie.brisavia.model.article.Article
import ie.brisavia.model.article.media.Video
import ie.brisavia.model.generalconfig.AppConfig

import java.util.HashMap

class ArticleUtils {
    companion object {
        @JvmStatic
        fun assignClosestSection(article: Article, config: AppConfig) {
            article.closestSection = SectionUtilsKt.findNearestSection(extractSectionId(article), config)
        }

        @JvmStatic
        fun extractSectionId(article: Article): String =
            // Take the path of the home section URL without its leading slash
            try {
                // A home section path of /news/world gives news/world; a null path or any parse
                // exception gives an empty string.
                var path = Uri.parse(article.homeSectionUrl).path
                if (path != null) {
                    if (path.startsWith("/")) path = path.drop(1)
                } else {
                    path = ""
                }
                path
            } catch (ignored: Exception) { "" }

        // Returns the first video's duration if it contains a digit, otherwise an empty string
        @JvmStatic
        fun getVideoDuration(article: Article): String {
            // Only the first Video is checked, so a later video with a valid duration is never
            // used.
            val firstVideo = article.media
                .filterIsInstance<Video>()
                .firstOrNull()
            return if (
                firstVideo != null &&
                firstVideo.duration.isNotBlank() &&
                firstVideo.duration.contains("[0-9]".toRegex())
            )
                firstVideo.duration
            else
                ""
        }

        fun extractAdUnitId(article: Article, sectionAdUnitIds: HashMap<String, String>): String {
            // An empty ad unit map returns an empty string without parsing the URL.
            if (sectionAdUnitIds.size == 0) return ""
            return SectionUtils.findNearestAdUnitId(extractSectionId(article), sectionAdUnitIds)
        }
    }
}
