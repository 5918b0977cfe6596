/*
 * Saves a new text-size percentage only when it lies within 50 to 300 inclusive and reports
 * whether it was saved; other values leave the old setting.
 */
package ie.brisavia.usecase.articletextsize

import android.content.Context

import ie.brisavia.util.Prefs

class SetArticleTextSizePercentageUseCase {
    operator fun invoke(context: Context, newPercentage: Int): Boolean {
        if (newPercentage in 50..300) {
            Prefs.setArticleTextSizePercentage(context, newPercentage)
            return true
        }
        return false
    }
}
