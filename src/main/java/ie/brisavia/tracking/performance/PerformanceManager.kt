package ie.brisavia.tracking.performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section

/**
 * A class to wrap the initialisation and update logic of Firebase Performance Monitoring
 *
 * Use this class to manage the custom traces of the application:
 * - Start a trace
 * - Stop a trace
 * - Add attribute to a trace
 * - handle article load traces for preloading purposes
 */
class PerformanceManager {

    /**
     * Shared by section and article traces; a later put under the same "source" key overwrites the
     * earlier value.
     */
    fun addSourceToTrace(trace: Trace, source: String) = trace.putAttribute("source", source)

    fun addArticleLoadWallTypeToTrace(articleId: String, wallType: String) {
        // Does nothing unless an article load trace for this ID is currently held, so call it
        // between start and stop.
        traces[ARTICLE_LOAD + articleId]?.putAttribute("wallType", wallType)
    }


    /**
     * Starts a Performance Monitoring custom trace
     * @param name Name of the custom trace
     */
    fun startTrace(name: String) {
        // A second start under the same name replaces the map entry, so only the newest trace can
        // then be stopped by name.
        traces[name] = FirebasePerformance.startTrace(name)
    }

    /**
     * Stops a Performance Monitoring custom trace
     * @param name Name of the custom trace
     */
    fun stopTrace(name: String) {
        // Removing before stopping means a repeated stop, or a stop for an unknown name, is a
        // no-op.
        traces.remove(name)?.stop()
    }

    /**
     * Start a section load trace with correct key and attribute(s)
     */
    fun startSectionLoadTrace(section: Section) {
        val key = SECTION_LOAD + section.uniqueId
        // Every section uses the one trace name so results aggregate; the map key carries the
        // uniqueId so concurrent sections stay distinct.
        val trace = FirebasePerformance.startTrace(SECTION_LOAD)
        traces[key] = trace
        // The hierarchy is joined with "|", e.g. parent and child become "News|Sport".
        addSourceToTrace(trace, source = section.getSectionHierarchyStringDelimitedBy("|"))
    }

    /**
     * Stop a section load trace with correct key and attribute(s)
     */
    fun stopSectionLoadTrace(section: Section) {
        val key = SECTION_LOAD + section.uniqueId
        traces.remove(key)?.stop()
    }

    /**
     * Starts an article load trace with correct key and attribute(s), its source
     * also needs be reported to help with analysing performance.
     */
    @JvmOverloads
    fun startArticleLoadTrace(articleId: String, source: String? = null) {
        val key = ARTICLE_LOAD + articleId
        val trace = FirebasePerformance.startTrace(ARTICLE_LOAD)
        traces[key] = trace
        source?.let { addSourceToTrace(trace, it) }
    }

    /**
     * stops an article load trace if exists and removes it from the traces map.
     */
    @JvmOverloads
    fun stopArticleLoadTrace(articleId: String, article: Article? = null) {
        val key = ARTICLE_LOAD + articleId
        // Returns quietly when no trace is held, e.g. when it was already stopped or removed.
        val trace = traces.remove(key)?: return

        trace.stop()
    }

    /**
     *
     * Replaces an existing article load trace with a new one, copying all attributes from the
     * original and updating the source.
     *
     * @param articleId The ID of the article trace to replace
     * @param source The new source value for the article trace
     */
    fun replaceArticleTraceIfExists(articleId: String, source: String) {
        val key = ARTICLE_LOAD+articleId
        traces.get(key)?.let {
            // Remove the existing trace
            traces.remove(key)
            // Create a new trace with the same properties
            val newTrace = FirebasePerformance.startTrace(ARTICLE_LOAD)
            // Copied first so that the source set below overwrites any copied "source" attribute.
            it.attributes.forEach { attr ->
                newTrace.putAttribute(attr.key, attr.value)
            }

            addSourceToTrace(newTrace, source)

            // add the new trace into the traces map
            traces.put(key, newTrace)
        }
    }

    /**
     * Restarts an existing article load trace with a new start time, keeping its attributes.
     */
    fun updateArticleTraceStartTime(articleId: String) {
        val key = ARTICLE_LOAD+articleId
        traces.remove(key)?.let {
            // The replacement's start time is now; the old trace is dropped without being stopped.
            val newTrace = FirebasePerformance.startTrace(ARTICLE_LOAD)
            traces.put(key, newTrace)
            // Copy the attributes of the old trace
            it.attributes.forEach { attr ->
                newTrace.putAttribute(attr.key, attr.value)
            }
        }
    }

    /**
     * Removes the article load trace from the performance manager's collection without stopping it.
     *
     * Removes the Article_Load+articleId entry from the traces Map
     */
    fun removeArticleLoadTrace(articleId: String) {
        val key = articleId
        traces.remove(ARTICLE_LOAD+key)
    }

    /**
     * Removes the section load trace from the performance manager's collection
     */
    fun removeSectionLoadTrace(section: Section) {
        val key = SECTION_LOAD + section.uniqueId
        traces.remove(key)
    }

    /**
     * Keys are a load prefix plus a section uniqueId or article ID, or a plain trace name from
     * startTrace.
     */
    private val traces = mutableMapOf<String, Trace>()

    companion object {

        // The lazy default is synchronized, so all callers share one instance and one traces map.
        private val INSTANCE: PerformanceManager by lazy {
            PerformanceManager()
        }

        @JvmStatic
        fun getInstance(): PerformanceManager {
            return INSTANCE
        }

        // Values for the "source" attribute of article load traces.
        const val ArticleLoadSourceSectionList = "Section_List"

        const val ArticleLoadSourceDeepLink = "Deep_Link"

        const val ArticleLoadSourceRelatedArticle = "Related"

        const val ArticleLoadSourceSwipe = "Swipe"

        const val ArticleLoadSourcePush = "Push_Notification"

        const val ArticleLoadSourcePreload = "Preload"

        const val ArticleLoadSourceWidget = "Widget"

        // Name passed to startTrace and stopTrace.
        const val AppStartTopStoriesLoadedTrace = "App Start and Display Top Stories"

        // Values for the "wallType" attribute set by addArticleLoadWallTypeToTrace.
        const val ArticleLoadTypeNotBlocked = "NotBlocked"

        const val ArticleLoadTypeBlockedShowRegisterOrLogInPrompt = "BlockedShowRegisterOrLogInPrompt"

        const val ArticleLoadTypeBlockedShowRegistrationPrompt = "BlockedShowRegistrationPrompt"

        const val ArticleLoadTypeBlockedShowSubscribePromptPackagesError = "BlockedShowSubscribePromptPackagesError"

        const val ArticleLoadTypeBlockedShowMeteringExpired = "BlockedShowMeteringExpired"

        const val ArticleLoadTypeBlockedShowMeteringExpiredPackagesError = "BlockedShowMeteringExpiredPackagesError"

        const val ArticleLoadTypeBlockedShowMeteringIncompleteUserData = "BlockedShowMeteringIncompleteUserData"

        const val ArticleLoadTypeBlockedShowSubscribePrompt = "BlockedShowSubscribePrompt"

        const val ArticleLoadTypeNotBlockedShowMetering = "NotBlockedShowMetering"

        private const val TAG = "PerformanceManager"

        private const val SECTION_LOAD = "Section_Load"

        private const val ARTICLE_LOAD = "Article_Load"
    }
}
