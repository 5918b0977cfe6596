package ie.brisavia.fragment

import androidx.compose.runtime.Composable

/**
 * Shown in an ad slot until the ad has loaded: the themed thumbnail placeholder.
 */
@Composable
fun AdPlaceholder() {
    articleNavigatorAdContent()
}
