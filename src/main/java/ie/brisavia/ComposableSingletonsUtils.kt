package ie.brisavia

import androidx.compose.runtime.Composable

import ie.brisavia.compose.components.ThumbnailPlaceholder

/**
 * Shared placeholder content shown in place of an article thumbnail.
 */
internal object ComposableSingletonsUtils {
    /**
     * One shared lambda instance, reused wherever the thumbnail placeholder is needed.
     */
    val lambda1: @Composable () -> Unit = {
        ThumbnailPlaceholder()
    }
}
