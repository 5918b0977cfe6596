/*
 * Holds shared light and dark AppearanceManagers, built on first use, and reads the one the
 * current composition provides.
 */
package ie.brisavia.theme

import androidx.compose.runtime.Composable

object AppTheme {
    val lightAppearanceManager by lazy {
        AppearanceManager(false)
    }
    val darkAppearanceManager by lazy {
        AppearanceManager(true)
    }

    val am: AppearanceManager
        @Composable
        get() = LocalAppearanceManager.current
}
