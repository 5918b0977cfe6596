/*
 * Renders a header row with the section's title and, optionally, a pencil action that opens a
 * dialog listing the child sections of the section named by model.serviceName. At construction it
 * looks up that parent section, takes its children, sets the initial visibility of the action, and
 * registers a preference listener. The listener recomputes showAction whenever model.keyToUpdate
 * changes, and because showAction is Compose state, Content redraws to match. remove() unregisters
 * the listener, so it should be called when the item is discarded. Picking a dialog entry stores
 * the choice under the key, logs it when a uiAction is set, and passes the section to
 * AppStateManager.
 */
package ie.brisavia.widget.listitemprovider

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Feed
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.SectionPickerHeaderProviderModel
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.Prefs
import ie.brisavia.util.SectionUtilsKt
import java.util.stream.Collectors

/**
 *  A widget to display a simple header with action text that expands to give
 *  a selection of sections within the service that have been specified for user section picker
 *  If another section is selected then the preference with defined key is updated
 */
class SectionPickerHeaderProvider(model: SectionPickerHeaderProviderModel,
                                  val context: Context,
                                  section: Section,
                                  val config: AppConfig,
                                  feed: Feed)
    : ListItemProvider(model, section, feed) {

    /**
     * Null when no section in config.sections matches model.serviceName; the child list is then
     * empty and the action never appears.
     */
    private val sectionListSection: Section?
    private val sectionsListToDisplay: List<Section>
    private val model: SectionPickerHeaderProviderModel
    /**
     * Backed by Compose state, so an assignment from the preference listener recomposes Content
     * without any other call.
     */
    private var showAction: Boolean by mutableStateOf(false)
    /**
     * Kept in a field so that remove() can hand the same listener instance to unregister. Changes
     * to any other preference key are ignored.
     */
    private val prefsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (model.keyToUpdate.equals(key)) {
            showAction = doesSectionMatchKey(context)
        }
    }

    init {
        this.model = model
        this.sectionListSection = SectionUtilsKt.findSectionById(model.serviceName, config.sections, true)
        this.sectionsListToDisplay = sectionListSection?.sections ?: emptyList()
        // Set before the listener is registered so that the first composition already has the
        // right visibility.
        this.showAction = doesSectionMatchKey(context)
        Prefs.registerSharedPreferenceListener(context, prefsListener)
    }

    /**
     * Without this call the listener stays registered and keeps updating showAction after the item
     * is gone.
     */
    override fun remove() {
        super.remove()
        Prefs.unregisterSharedPreferenceListener(context, prefsListener)
    }

    @Composable
    override fun Content(modifier: Modifier) {
        val localContext = LocalContext.current

        Row(
            modifier = modifier
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            val subsectionTextSize: TextUnit

            // Turns the dimension resource into sp with the current density, because Text expects
            // a TextUnit rather than Dp.
            with(LocalDensity.current) {
                subsectionTextSize = dimensionResource(R.dimen.article_list_item_subsection_header_text_size).toSp()
            }
            val actionTextSize: TextUnit
            with(LocalDensity.current) {
                actionTextSize = dimensionResource(R.dimen.article_list_item_custom_provider_action_text_size).toSp()
            }

            // The weight lets the title take the remaining width, which pushes the action to the
            // end of the outer row.
            Row(
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .weight(weight = 1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                val titleText: String
                if (AppTheme.am.subsectionTitleUpperCase) {
                    titleText = section.categoryName.uppercase()
                } else {
                    titleText = section.categoryName
                }

                Text(text = titleText,
                    fontSize = subsectionTextSize,
                    fontFamily = AppTheme.am.newsCellCustomProviderTitleFont,
                    color = AppTheme.am.newsCellCustomProviderTitleColor,
                    maxLines = 2)
            }
            // The action appears only when the stored preference resolves to this section, or no
            // key is configured, and there is at least one child to offer.
            if (showAction && !sectionsListToDisplay.isEmpty()) {
                Row(
                    modifier = Modifier
                        .clickable() {
                            showOptionsDialog(localContext)
                        }
                        .padding(3.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val actionColor: Color = AppTheme.am.newsCellCustomProviderActionColor
                    Icon(
                        painter = painterResource(id = R.drawable.ic_pencil),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 3.dp),
                        tint = actionColor
                    )
                    Text(
                        modifier =  Modifier,
                        text = model.actionTitle,
                        fontSize = actionTextSize,
                        fontFamily = AppTheme.am.newsCellCustomProviderActionFont,
                        color = actionColor
                    )
                }
            }
        }
    }

    private fun showOptionsDialog(context: Context) {
        // Besides guarding the call, this null check lets the click lambda below use
        // sectionListSection as non-null.
        if (sectionListSection == null) {
            return
        }
        if (sectionsListToDisplay.isEmpty()) {
            return
        }

        val builder = AlertDialog.Builder(context)

        if (!model.actionTitle.isNullOrBlank()) {
            builder.setTitle(model.actionTitle)
        }

        val sectionsNameList = ArrayList(
            sectionsListToDisplay.stream()
                .map { section: Section -> section.categoryName }
                .collect(Collectors.toList())
        )

        // A non-blank clearKeyTitle is put in front of the list as entry 0, so every child moves
        // down one index.
        val clearKeyTitleSet: Boolean = !model.clearKeyTitle.isBlank()

        if (clearKeyTitleSet) {
            sectionsNameList.add(0, model.clearKeyTitle)
        }

        builder.setItems(sectionsNameList.toTypedArray() //creating string array

        ) { _: DialogInterface?, which: Int ->
            if (which == 0 && clearKeyTitleSet) {
                if (!model.keyToUpdate.isNullOrBlank()) {
                    // Clearing writes an empty value under the key, and the parent section becomes
                    // the selected one.
                    Prefs.setCustomNewsKeyValue(context, model.keyToUpdate, "")
                }

                if (!model.uiAction.isNullOrBlank()) {
                    FirebaseAnalyticsManager.getInstance()
                        .trackNavigationClick(model.clearKeyTitle, sectionListSection.contentURL, model.uiAction)
                }

                AppStateManager.getInstance()
                    .setSelectedSection(sectionListSection, model.uiAction)
            } else {
                // This undoes the shift. With children [A, B] and a clear entry, the list is
                // [clear, A, B], so which = 2 gives newWhich = 1, which is B. Without a clear
                // entry, which = 1 already means B.
                val newWhich = if (clearKeyTitleSet) which - 1 else which
                val section = sectionsListToDisplay[newWhich]


                if (!model.keyToUpdate.isNullOrBlank()) {
                    // Stores the child's serviceName, which is the value doesSectionMatchKey later
                    // resolves back into a section.
                    Prefs.setCustomNewsKeyValue(context, model.keyToUpdate, section.serviceName)
                }

                if (!model.uiAction.isNullOrBlank()) {
                    FirebaseAnalyticsManager.getInstance()
                        .trackNavigationClick(section.categoryName, section.contentURL, model.uiAction)
                }

                // The section is selected even when uiAction is blank; uiAction is passed through
                // unchanged.
                AppStateManager.getInstance()
                    .setSelectedSection(section, model.uiAction)
            }
        }
        builder.show()
    }

    private fun doesSectionMatchKey(context: Context): Boolean {

        // With no key configured, nothing can be compared, so the action always shows.
        if (model.keyToUpdate.isNullOrBlank()) {
            return true
        }

        // Reads the stored service name, resolves it against config.sections, and compares the
        // result with this item's section using Section's equals.
        val name: String? = Prefs.getCustomNewsKeyValue(context, model.keyToUpdate)
        val foundSection = SectionUtilsKt.findSectionById(name, config.sections, true)
        return this.section == foundSection
    }
}
