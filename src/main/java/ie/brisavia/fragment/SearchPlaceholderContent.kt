/*
 * Shows the search field's placeholder string in gray text, for use as composable content
 * elsewhere.
 */
package ie.brisavia.fragment

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

val searchPlaceholderContent: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.search_placeholder),
        color = Color.Gray
    )
}
