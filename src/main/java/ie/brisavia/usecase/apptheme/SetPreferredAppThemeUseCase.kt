/*
 * Applies the theme as the default night mode, then stores it in Prefs for
 * GetPreferredAppThemeUseCase to read.
 */
package ie.brisavia.usecase.apptheme

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import ie.brisavia.util.Prefs

class SetPreferredAppThemeUseCase {
    operator fun invoke(context: Context, theme: Int) {
        AppCompatDelegate.setDefaultNightMode(theme)
        Prefs.setPreferredAppTheme(context, theme)
    }
}
