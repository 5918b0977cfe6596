/*
 * For each collected subscription status, updates the article's access state according to
 * subscription and article kind.
 */
package ie.brisavia.viewmodel

import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.performance.PerformanceManager

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptionEventCollector(private val model: SingleArticleFragmentViewModel)
    : FlowCollector<SubscriptionRepository.SubscriptionStatus> {
    override suspend fun emit(status: SubscriptionRepository.SubscriptionStatus) {
        if (status.isSubscribed()) {
            // Subscribed users need no metered check, so a pending one is cancelled and the
            // article trace timer restarts.
            model.meteredCheckJob?.cancel()
            PerformanceManager.getInstance().updateArticleTraceStartTime(model.article.id)
            model.calculateArticleStateAndUpdateHtmlIfChanged()
        } else {
            // Premium articles wait for loaded subscription packages; metered ones run the metered
            // check.
            if (model.article.isPremium && model.subPackagesResult != null) {
                model.calculateArticleStateAndUpdateHtmlIfChanged()
            } else if (model.article.isMetered) {
                model.maybeDoMeteredAccessCheck()
            }
        }
    }
}
