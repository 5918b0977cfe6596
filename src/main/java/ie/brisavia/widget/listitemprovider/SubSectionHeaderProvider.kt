/*
 * Shows a subsection header list item. It wraps the header model's sectionTitleText and url in a
 * MultiArticleProviderModel, the type SubsectionHeader accepts, and passes the caller's modifier
 * through unchanged.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.MultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel

class SubSectionHeaderProvider(
    private val model: SubSectionHeaderProviderModel,
    section: Section,
    feed: Feed,
) : ListItemProvider(model, section, feed) {

    @Composable
    override fun Content(modifier: Modifier) {
        SubsectionHeader(
            MultiArticleProviderModel(title = model.sectionTitleText, url = model.url),
            modifier
        )
    }
}
