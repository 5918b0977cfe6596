/*
 * Returns the preferred app theme stored as an int in Prefs.
 */
package ie.brisavia.usecase.apptheme

import android.content.Context
import ie.brisavia.util.Prefs

class GetPreferredAppThemeUseCase {
    operator fun invoke(context: Context): Int {
        return Prefs.getPreferredAppTheme(context)
    }
}
