/*
 * Compose multipreview annotation that renders a composable in both dark and light modes with a
 * background.
 */
package ie.brisavia.util

import android.content.res.Configuration

import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Dark Mode", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Light Mode", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
annotation class ThemePreviews
