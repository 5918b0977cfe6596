/*
 * Places a Taboola classic unit inside an article, built lazily on the first load from the
 * taboolaSettings in the app config. load builds the page and unit, adds the unit to mainView
 * (which the base class holds in its container), sets an extra property and fetches content.
 * loaded becomes true only once a unit exists, so a load that fails on bad settings can be
 * retried. destroy detaches the view through the base class and then tells the unit to destroy
 * itself. Each item click is reported to FirebaseAnalyticsManager as an outbound click.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.widget.FrameLayout

import com.cyratra.android.TBLClassicPage
import com.cyratra.android.TBLClassicUnit
import com.cyratra.android.Taboola
import com.cyratra.android.listeners.TBLClassicListener

import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.webview.NativeInsertJavascriptInterface

import kotlin.jvm.JvmOverloads

class ArticleNativeTaboola @JvmOverloads constructor(
    val article: Article,
    private val context: Context,
    insert: NativeInsertJavascriptInterface.NativeInsert,
    private val mainView: FrameLayout = FrameLayout(context)
) : ArticleNativeView(context, insert, mainView) {

    private var taboolaPage: TBLClassicPage? = null
    private var taboolaUnit: TBLClassicUnit? = null

    private fun initializeTaboola() {
        val taboolaSettings =
            AppStateManager.getInstance().appConfig.value?.taboolaSettings
        // The != true check covers both a false isValid() and a null result from a missing config
        // or missing taboolaSettings.
        if (taboolaSettings?.isValid() != true) {
            Log.w("ArticleNativeTaboola", "Invalid Taboola configuration")
            return
        }

        // The page is keyed by the article URL and the configured page type, and the built unit is
        // kept in taboolaUnit, which load checks.
        taboolaPage =
            Taboola.getClassicPage(article.url, taboolaSettings.taboolaArticlePageType).also {
                it.targetType = taboolaSettings.taboolaArticleTargetType
                taboolaUnit = it.build(
                    context,
                    taboolaSettings.taboolaArticlePlacement,
                    taboolaSettings.taboolaArticleThumbnailMode,
                    1,
                    getTaboolaListener()
                ).apply {
                    // 15dp margin on the left and right
                    val margin =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            15f,
                            context.resources.displayMetrics
                        ).toInt()
                    // The unit fills the width minus the margin on each side. For example, at a
                    // display density of 2.625, 15dp is 39.375px, which toInt truncates to 39.
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(margin, 0, margin, 0)
                    }
                    // The unit is added to mainView while it is being built, so it is already
                    // attached before load fetches any content.
                    mainView.addView(this)
                }
            }
    }

    override fun load() {
        // The guard makes repeated load calls fetch content only once.
        if (loaded) return
        if (taboolaUnit == null) {
            initializeTaboola()
        }
        taboolaUnit?.let {
            // loaded is set only inside let, so it stays false when initializeTaboola built
            // nothing, and the next load retries.
            loaded = true
            it.setUnitExtraProperties(
                hashMapOf("keepDependencies" to "true")
            )

            it.fetchContent()
        }
    }

    override fun destroy() {
        super.destroy()
        // destroyed is set after super.destroy(), which has already removed the view from its
        // parent.
        destroyed = true

        taboolaUnit?.onDestroy()
    }

    private fun getTaboolaListener(): TBLClassicListener = object : TBLClassicListener() {
        override fun onItemClick(
            placementName: String?,
            itemId: String?,
            clickUrl: String?,
            isOrganic: Boolean,
            customData: String?
        ): Boolean {
            // The title argument is null, the click URL comes from Taboola, and "taboola-article"
            // labels the source. Every click is tracked and gets true back, whatever the value of
            // isOrganic.
            FirebaseAnalyticsManager.getInstance().trackClickOutbound(
                null, clickUrl, "taboola-article"
            )
            return true
        }
    }
}
