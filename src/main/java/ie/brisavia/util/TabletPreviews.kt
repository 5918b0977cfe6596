/*
 * Compose multipreview annotation that renders a composable twice, in dark and light night modes,
 * on a 673×841dp landscape device spec with a background.
 */
package ie.brisavia.util

import android.content.res.Configuration

import androidx.compose.ui.tooling.preview.Preview

@Preview(
    device = "spec:width=673dp,height=841dp,orientation=landscape",
    name = "Dark Mode",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
@Preview(
    device = "spec:width=673dp,height=841dp,orientation=landscape",
    name = "Light Mode",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_NO,
)
annotation class TabletPreviews
