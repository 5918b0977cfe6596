/*
 * Shows a centred, brand-coloured loading spinner as a list item; it needs only the section, so it
 * passes a new Provider and Feed to the base class.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.Provider
import ie.brisavia.theme.AppTheme

class ProgressProvider(section: Section) :
    ListItemProvider(Provider(), section, Feed()) {

    @Composable
    override fun Content(modifier: Modifier) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CircularProgressIndicator(
                color = AppTheme.am.brandColor,
                modifier = modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 14.dp)
                    .size(40.dp)
            )
        }
    }
}
