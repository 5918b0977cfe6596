/*
 * Runs the given HTML use case and returns its string output.
 */
package ie.brisavia.viewmodel

import ie.brisavia.usecase.article.GenerateArticleHtmlUseCase

internal fun generateArticleHtml(useCase: GenerateArticleHtmlUseCase): String {
    return useCase.invoke()
}
