/*
 * Builds custom key-value targeting on an Ad Manager request. attachTargeting always adds the
 * default keys (slot, user state, Cxense id and user segments). It then adds article keys when an
 * article is given, or section keys when only a section is given. Values come from shared
 * singletons: subscription and login status, the Cxense user id and its last stored random values,
 * and the app config held by AppStateManager.
 */
package ie.brisavia.util

import com.google.android.gms.ads.admanager.AdManagerAdRequest

import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.Cxense

fun AdManagerAdRequest.Builder.attachTargeting(
    slotId: String,
    cxenseUserSegments: List<String>?,
    cxenseArticleSegments: List<String>?,
    section: Section?,
    article: Article?,
) {
    attachDefaultTargeting(slotId, cxenseUserSegments)
    // An article takes precedence over a section; with neither, only the default keys are sent.
    if (article != null) attachArticleTargeting(article, cxenseArticleSegments)
    else if (section != null) attachSectionTargeting(section)
}

private fun AdManagerAdRequest.Builder.attachDefaultTargeting(slotId: String, cxenseUserSegments: List<String>?) {
    val isSubscribed = SubscriptionRepository.getInstance().isSubscribed()
    val isLoggedIn = GigyaManager.getInstance().isLoggedIn
    addCustomTargeting("slot_id", slotId)
    // Subscription outranks login, so a user who is both subscribed and logged in is sent as
    // subscribed.
    addCustomTargeting("user_state", if (isSubscribed) "subscribed" else if (isLoggedIn) "loggedin" else "anon")
    val cxId = Cxense.getInstance().getDefaultUserId()
    if (cxId != null) {
        addCustomTargeting("cxid", cxId)
        setPublisherProvidedId(cxId)
    }
    cxenseUserSegments?.let { addCustomTargeting("CxSegments", it) }
}

private fun AdManagerAdRequest.Builder.attachSectionTargeting(
    section: Section,
    appConfig: AppConfig? = AppStateManager.getInstance().appConfig.value
) {
    addCustomTargeting("page_type", "home")
    addCustomTargeting("page_secure", "false")

    // A missing stored pair becomes two nulls, so cxprnd is skipped; it is sent only when the
    // stored section has the same content URL as this one.
    val (lastSection, rnd) = Cxense.getInstance().sectionLastRnd ?: Pair(null, null)
    if (lastSection != null && section.contentURL == lastSection.contentURL) {
        addCustomTargeting("cxprnd", rnd)
    }

    val channels = appConfig?.cxenseAdSegmentsDefaultString
    channels?.let { addCustomTargeting("cx_channels", it) }
}

private fun AdManagerAdRequest.Builder.attachArticleTargeting(article: Article, cxenseArticleSegments: List<String>?) {
    addCustomTargeting("page_type", "detail")
    addCustomTargeting("article_id", article.id)
    addCustomTargeting("page_secure", if (article.isPremium) "true" else "false")

    val (lastArticle, rnd) = Cxense.getInstance().articleLastRnd ?: Pair(null, null)
    if (lastArticle != null && article.id == lastArticle.id) {
        addCustomTargeting("cxprnd", rnd)
    }
    cxenseArticleSegments?.let { addCustomTargeting("cx_channels", it) }
    // Visible tag slugs come before hidden ones, and duplicates are kept.
    val tagList = article.tags.slugs.plus(article.hiddenTags.slugs)
    if (tagList.isNotEmpty()) {
        addCustomTargeting("article_taglist", tagList)
    }
}
