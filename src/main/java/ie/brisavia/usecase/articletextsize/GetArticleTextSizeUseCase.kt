/*
 * Scales the stored text-size percentage against a base of 16 and truncates, so 150% gives 24 and
 * 110% gives 17.
 */
package ie.brisavia.usecase.articletextsize

import android.content.Context

import ie.brisavia.util.Prefs

class GetArticleTextSizeUseCase {
    operator fun invoke(context: Context): Int {
        return (Prefs.getArticleTextSizePercentage(context).div(100f) * 16).toInt()
    }
}
