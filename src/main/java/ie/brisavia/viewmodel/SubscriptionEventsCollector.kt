package ie.brisavia.viewmodel

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.sdk.model.SubscriptionPlan

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

/**
 * Acts only on the first successful plans result: it stores it, then cancels the Job of the given
 * scope. Null or failed results are ignored and collection goes on.
 */
internal class SubscriptionEventsCollector<T>(
    private val scope: CoroutineScope, private val model: SingleArticleFragmentViewModel
) : FlowCollector<FlipPayResult<ArrayList<SubscriptionPlan>>?> {
    override suspend fun emit(result: FlipPayResult<ArrayList<SubscriptionPlan>>?) {
        // We have succeeded in getting the data from the Flip Pay SDK
        if (result != null && result.success) {
            // This flow collector will now be cancelled
            scope.coroutineContext.get(Job)?.cancel()

            // This is where we store the subsPackage data that we get from the callback into the model
            model.subPackagesResult = result

            // If the article is not premium, it has to be metered and the metered access result
            // has to be known before the article state is recalculated.
            if (!model.article.isPremium) {
                // If the metered access result is still null, nothing is recalculated here, though
                // the plans are already stored in the model.
                if (model.article.isMetered && model.meteredAccessResult != null) {
                    model.calculateArticleStateAndUpdateHtmlIfChanged()
                }
            } else {
                // If the article is premium then as soon we have subs data and the user has entered an article,
                // we can act on it regardless of any other pre-condition.
                model.calculateArticleStateAndUpdateHtmlIfChanged()
            }
        }
    }
}
