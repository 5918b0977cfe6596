/*
 * Waits ten seconds, then recalculates article state for premium articles, or for metered ones
 * only once a metered access result exists.
 */
package ie.brisavia.viewmodel

import android.text.format.DateUtils

import kotlinx.coroutines.delay

internal suspend fun refreshAfterDelay(model: SingleArticleFragmentViewModel) {
    delay(10 * DateUtils.SECOND_IN_MILLIS)
    if (model.article.isPremium) {
        model.calculateArticleStateAndUpdateHtmlIfChanged()
    } else if (model.article.isMetered && model.meteredAccessResult != null) {
        model.calculateArticleStateAndUpdateHtmlIfChanged()
    }
}
