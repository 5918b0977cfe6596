/*
 * Asks the subscription repository for metered access to the model's current article.
 */
package ie.brisavia.viewmodel

import ie.brisavia.billing.sdk.model.MeteredAccessResponse

internal suspend fun fetchMeteredAccessResponse(model: SingleArticleFragmentViewModel): MeteredAccessResponse? {
    return model.subRepo.getMeteredAccessToArticle(model.article.id)
}
