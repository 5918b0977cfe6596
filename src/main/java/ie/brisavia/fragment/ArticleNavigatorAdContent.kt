/*
 * Provides the composable content for the article navigator ad slot: a themed thumbnail
 * placeholder.
 */
package ie.brisavia.fragment

import androidx.compose.runtime.Composable

import ie.brisavia.compose.components.ThumbnailPlaceholder
import ie.brisavia.theme.AppTheme

val articleNavigatorAdContent: @Composable () -> Unit = {
    AppTheme {
        ThumbnailPlaceholder()
    }
}
