package ie.brisavia.util

import android.net.Uri

import ie.brisavia.model.generalconfig.Section

class UrlUtils {
  companion object {
    private const val TAG = "UrlUtilsKt"

    @JvmStatic
    fun extractArticleId(url: String?): String {
      // Returns an ID only for hosts ending in the brand domain whose last segment ends in .html
      // or .htm, e.g. "story-title-a12345.html" yields "a12345". Otherwise, or on any exception,
      // returns an empty string.
      try {
        val uri = Uri.parse(url)
        val lastPathSegment = uri.lastPathSegment
        uri.host?.let { domain ->
          if ((domain == "newsbrand.example" || domain.endsWith(".newsbrand.example")) && lastPathSegment != null) {
            // Check if it ends with an html or htm extension
            if (lastPathSegment.endsWith(".html") || lastPathSegment.endsWith(".htm")) {
              val urlSplit = lastPathSegment.split("-")

              urlSplit.lastOrNull()
                  ?.split(".")
                  ?.firstOrNull()
                  ?.let { idPossiblyWithPrefix ->
                    val containsId = idPossiblyWithPrefix.matches(Regex("^[a-zA-Z]?\\d{4,}$"))
                        if (containsId) {
                          return idPossiblyWithPrefix.trim()
                        }
                      }
                }
            }
          }
        } catch (e: Exception) {
          // Unparseable url, fall through to the default
        }

      return ""
    }

    /**
     * A deep-link category is a URL path ("news/politics"), while config categories use ":".
     */
    @JvmStatic
    fun isDeepLink(category: String?): Boolean = category?.contains("/") == true

    @JvmStatic
    fun isUrlFromBrandDomain(url: String?): Boolean {
      // Subdomains match too, since only the host suffix is compared; unparseable input returns
      // false.
      try {
        val uri = Uri.parse(url)
        uri.host?.let { domain -> if (domain == "newsbrand.example" || domain.endsWith(".newsbrand.example")) return true }
      } catch (e: Exception) {
        // Unparseable url, fall through to the default
      }
      return false
    }

    /**
     * Gets section ID from URL if section exists in the local section config
     *
     * @param url article url
     * @param sections sections from AppConfig/ Remote Config
     *
     * @return sectionId where found, else an empty string
     */
    @JvmStatic
    fun getSectionIdFromUrlIfSectionExists(url: String,
        sections: List<Section>
    ): String {
      try {
        val uri = Uri.parse(url)
        uri.host?.let { domain ->
          if (domain == "newsbrand.example" || domain.endsWith(".newsbrand.example")) {
            // findSectionById strips one slash at each end of the path and searches nested
            // sections; the stored serviceName is returned, not the path.
            SectionUtilsKt.findSectionById(uri.path, sections, true)?.let {
                return it.serviceName
            }
          }
        }
      } catch (e: Exception) {
        // Unparseable url, fall through to the default
      }
      return ""
    }
  }
}
