/*
 * Builds the HTML for one article screen by handing the article, config, snippets, template, text
 * size and paywall or subscription data to an ArticleComposer and returning its output. Its own
 * logic only picks how many paragraphs to include from the article state and splits the optional
 * package result into a package list and a store-error flag. Callers build it with all inputs,
 * then invoke the instance, and each call builds a fresh composer.
 */
package ie.brisavia.usecase.article

import android.content.Context

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.builder.ArticleComposer
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel

import java.util.ArrayList

class GenerateArticleHtmlUseCase(
    val article: Article,
    val articleState: SingleArticleFragmentViewModel.ArticleState,
    val section: Section,
    context: Context,
    val appConfig: AppConfig,
    val htmlSnippets: Array<Snippet>,
    val articleTemplate: String,
    val textSize: Int,
    val adMobArticleMPUId: String,
    val readMoreArticles: ArrayList<Article>?,
    val meteredAccessResponse: MeteredAccessResponse?,
    val isLoggedIn: Boolean,
    val subPackagesResult: FlipPayResult<ArrayList<SubscriptionPlan>>?,
    val subscriptionStatus: SubscriptionRepository.SubscriptionStatus,
    val hideReadMoreButton: Boolean
) {
    /**
     * Only the application context is kept, so the use case never holds on to the caller's own
     * context, such as an Activity.
     */
    private val appContext = context.applicationContext

    operator fun invoke(): String {
        val paragraphInsert: Int = appConfig.insertSubscriptionsAfterParagraph
        // playStoreError is set unless subscription packages loaded successfully; a null or failed
        // result shows the store error in place of the packages.
        return ArticleComposer(
            context = appContext,
            snippets = htmlSnippets,
            htmlTemplate = articleTemplate,
            config = appConfig,
            article = article,
            section = section,
            fontSize = textSize,
            adMobArticleMPUId = adMobArticleMPUId,
            readMoreArticles = readMoreArticles,
            meteredAccessResponse = meteredAccessResponse,
            loggedIn = isLoggedIn,
            articleState = articleState,
            paragraphsToInclude = when (articleState) {
                is SingleArticleFragmentViewModel.ArticleState.BlockedShowRegistration -> {
                    // This branch is matched on the state's type before the metered flag is looked
                    // at, so a registration block uses the overlay count even if the state also
                    // reports metered blocking.
                    appConfig.gigyaConfig.overlayParagraphNumber
                }

                else -> {
                    if (articleState.isMeteredBlockedState) {
                        appConfig.insertMeteredBlockerAfterParagraph
                    } else {
                        // Otherwise the subscriptions insertion point read at the start of invoke
                        // is used.
                        paragraphInsert
                    }
                }
            },
            packagesToDisplay = subPackagesResult?.result,
            playStoreError = !(subPackagesResult != null && subPackagesResult.success),
            subscriptionStatus = subscriptionStatus,
            hideReadMoreButton = hideReadMoreButton
        ).composeHtml()
    }
}
