/*
 * Turns an article, its metered-access response and its ArticleState into pipe-delimited strings,
 * wall labels and a wall-visibility flag for tracking. Each function is a pure mapping with no
 * shared state, so calls can come in any order.
 */
package ie.brisavia.tracking

import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.model.article.Article
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel

/**
 * Joins five counts with pipes, counting a null related list as 0; for example 1 gallery, null
 * related, 4 photos, 0 soundcloud and 2 videos give "1|0|4|0|2".
 */
fun getArticleRelatedContent(article: Article): String {
    return "${article.totalGalleries}|${article.related?.size ?: 0}|${article.totalPhotos}|${article.totalSoundcloud}|${article.totalVideos}"
}

/**
 * The first field is the negated access flag; access false, id 42, limit 10 and used 3 give
 * "true|42|10|3", while a null article or response, or a non-metered article, gives "false|0|0|0".
 */
fun MeteredAccessResponse?.meteredPaywallTransactionString(
    article: Article?
) = if (article != null && article.isMetered && this != null) "${!this.access}|${article.id}|${this.itemsLimit}|${this.itemsUsed}"
    else "false|0|0|0"

/**
 * Expression-bodied when must cover every ArticleState subtype, so a new subtype needs a label
 * here before this compiles.
 */
fun SingleArticleFragmentViewModel.ArticleState.getUserWallString() =
    when (this) {
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpired,
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpiredPackagesError,
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringSuspendedAccount ->  "meter - pay limit"
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringIncompleteUserData ->  "meter - FPD"
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringRegisterOrLogIn ->  "meter - reg"
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowRegistration ->  "registration"
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribe,
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribePackagesError,
        is SingleArticleFragmentViewModel.ArticleState.BlockedShowSuspendedAccount -> "paywall"
        is SingleArticleFragmentViewModel.ArticleState.NotBlocked,
        is SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMetering,
        is SingleArticleFragmentViewModel.ArticleState.NotBlockedShowMeteringSoftNudge -> "none"
    }

/**
 * True only for the six states listed; null or any other state gives false.
 */
fun isWallVisible(articleState: SingleArticleFragmentViewModel.ArticleState?) =
    articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribe
            || articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowSubscribePackagesError
            || articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowRegistration
            || articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpired
            || articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringExpiredPackagesError
            || articleState is SingleArticleFragmentViewModel.ArticleState.BlockedShowMeteringRegisterOrLogIn
