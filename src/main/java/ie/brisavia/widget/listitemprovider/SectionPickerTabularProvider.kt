/*
 * Shows the subsections of one section, found in the app config, as a grid of rows holding two
 * tappable labels each. The parent section is looked up once, at construction, by the model's
 * serviceName, and its child list is kept for every later composition. Tapping a label can store
 * the chosen serviceName under the model's key and can log an analytics event. It then always
 * hands the section and uiAction to AppStateManager.
 */
package ie.brisavia.widget.listitemprovider

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ie.brisavia.compose.components.SubsectionHeader
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.MultiArticleProviderModel
import ie.brisavia.model.generalconfig.provider.SectionPickerTabularProviderModel
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.Prefs
import ie.brisavia.util.findSectionById

/**
 * Shows the subsections of the configured section as a two-column grid of tappable labels.
 */
class SectionPickerTabularProvider(model: SectionPickerTabularProviderModel, section: Section, val config: AppConfig, feed: Feed) : ListItemProvider(model, section, feed) {
  private val model: SectionPickerTabularProviderModel = model
  /**
   * Fixed at construction, so config changes made after that are not seen by Content.
   */
  private var sectionsListToDisplay: List<Section>

  init {
    val parentSection = findSectionById(model.serviceName, config.sections, true)
    // If no section matches the serviceName, the list is empty and Content draws only the header.
    sectionsListToDisplay = parentSection?.sections ?: emptyList()
  }

  //==========================================================================
  // Compose methods

  @Composable
  override fun Content(modifier: Modifier) {
    Column(modifier = modifier.padding(bottom = 16.dp)) {
      SubsectionHeader(model = MultiArticleProviderModel(title = model.title))

      Column(modifier = Modifier.padding(top = 8.dp)) {
        // Groups the sections into rows, for example five sections a to e give [[a, b], [c, d],
        // [e]].
        val chunkedSections = sectionsListToDisplay.chunked(2)

        chunkedSections.forEach { rowSections ->
          Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top
          ) {
            // Always fills two slots per row, so a short last row gets a Spacer with the same
            // weight and its single label stays half width instead of stretching across.
            for (index in 0 until 2) {
              val rowSection = rowSections.getOrNull(index)
              if (rowSection != null) {
                // Read here in the composable scope, because the clickable lambda below is not
                // composable and cannot read CompositionLocals.
                val context = LocalContext.current
                SectionLabel(rowSection, modifier = Modifier.weight(1f).clickable {
                  // A blank keyToUpdate skips the preference write, but the section is still
                  // selected below.
                  if (model.keyToUpdate.isBlank() == false) {
                    Prefs.setCustomNewsKeyValue(context, model.keyToUpdate, rowSection.serviceName)
                  }
                  // Analytics is logged only for a non-blank uiAction, yet setSelectedSection
                  // still receives it, even when it is null or blank.
                  if (model.uiAction.isNullOrBlank() == false) {
                    FirebaseAnalyticsManager.getInstance().trackNavigationClick(rowSection.categoryName, rowSection.contentURL, model.uiAction)
                  }
                  // Runs after the preference write, so the new key value is already stored when
                  // the selection change is handled.
                  AppStateManager.getInstance().setSelectedSection(rowSection, model.uiAction)
                })
              } else {
                Spacer(modifier = Modifier.weight(1f))
              }
            }
          }
        }
      }
    }
  }

  @Composable
  private fun SectionLabel(section: Section, modifier: Modifier) {
    // Light-theme defaults, both replaced below when the theme is dark.
    var backgroundColor: Color = Color(red = 240, green = 240, blue = 240, alpha = 255)
    var foregroundColor: Color = AppTheme.am.brandColor

    if (AppTheme.am.darkTheme) {
      backgroundColor = Color(red = 41, green = 41, blue = 41, alpha = 255)
      foregroundColor = Color.White
    }

    Box(
      modifier = modifier.height(42.dp).background(backgroundColor),
      contentAlignment = Alignment.TopStart
    ) {
      // fillMaxHeight with wrapContentHeight centres the text vertically inside the 42 dp box.
      Text(section.categoryName,
        modifier = Modifier.fillMaxHeight().wrapContentHeight(Alignment.CenterVertically).padding(start = 16.dp),
        color = foregroundColor,
        fontSize = 16.sp,
        fontFamily = AppTheme.am.newsCellTabularSectionFont
      )
    }
  }
}
