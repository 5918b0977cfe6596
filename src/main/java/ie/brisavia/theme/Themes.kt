/*
 * Provides an appearance manager to composable content, choosing the shared dark or light instance
 * and defaulting to the system dark-mode setting.
 */
package ie.brisavia.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Outside any AppTheme provider, readers get a newly built light manager rather than the shared
 * one.
 */
val LocalAppearanceManager = staticCompositionLocalOf{ AppearanceManager(false) }


@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalAppearanceManager provides (if (darkTheme) AppTheme.darkAppearanceManager else AppTheme.lightAppearanceManager),
        content = content
    )
}
