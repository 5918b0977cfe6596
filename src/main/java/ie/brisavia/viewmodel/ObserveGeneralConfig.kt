/*
 * Suspends until the general config state first reports Fetched, copies its app config, article
 * templates and HTML snippets onto the view model, then initialises from an article already held
 * or fetches one.
 */
package ie.brisavia.viewmodel

import android.app.Application

import ie.brisavia.manager.AppStateManager

import kotlinx.coroutines.flow.first

internal suspend fun observeGeneralConfig(application: Application, model: SingleArticleFragmentViewModel) {
    val fetched = AppStateManager.getInstance(application).generalConfigState
        .first { it is AppStateManager.GeneralConfigState.Fetched } as? AppStateManager.GeneralConfigState.Fetched
    if (fetched != null) {
            model.appConfig = fetched.generalConfig.appConfig
            model.articleHtmlTemplates = fetched.generalConfig.articleTemplates
            model.htmlSnippets = fetched.generalConfig.htmlSnippets
            if (model.articleInitialised()) {
                model.initialiseFromArticle()
            } else {
                model.fetchArticle()
            }
    }
}
