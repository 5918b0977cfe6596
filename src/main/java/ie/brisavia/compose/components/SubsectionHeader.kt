/*
 * Draws a subsection header with its title, an optional pencil button and, when the model has a
 * url, a trailing arrow and a click handler. A click turns the url's path into a section id. A
 * section already in the app config is selected through AppStateManager, and the activity then
 * returns to the main navigation. Otherwise a dynamic section is generated and opened through the
 * navigation controller. Both paths log a navigation click whose ui action defaults to
 * "subsection-header". The activity is found by walking the context's wrapper chain.
 */
package ie.brisavia.compose.components

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.navigation.Navigation
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.BrisaViaActivity
import ie.brisavia.fragment.SectionViewFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.provider.MultiArticleProviderModel
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.SectionUtilsKt

@Composable
fun SubsectionHeader(
    model: MultiArticleProviderModel,
    modifier: Modifier = Modifier,
    uiAction: String? = null,
    onPencilClick: (() -> Unit)? = null
) {
    // The context is read here because the click lambda runs outside composition, where
    // LocalContext.current cannot be read.
    val context = LocalContext.current

    // A null title emits nothing at all, even when a url or onPencilClick is supplied.
    if (model.title != null) {
        val clickModifier =
            if (model.url != null) {
                // Padding is chained after clickable, so the whole padded column is the touch
                // target.
                modifier.clickable {
                    handleHeaderClick(model, context.getIndoActivity(), uiAction)
                }
            } else {
                modifier
            }
        Column(
            modifier = clickModifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The density scope is needed for toSp(), which turns the dimension resource from
                // dp into a font size.
                with(LocalDensity.current) {
                    // weight(1f) gives the title row all the leftover width, which keeps the arrow
                    // at the far end.
                    Row(
                        modifier = Modifier.padding(vertical = 8.dp).weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Kotlin's uppercase() does not depend on the device locale, so the themed
                        // uppercase title looks the same in every language.
                        Text(
                            text = if (AppTheme.am.subsectionTitleUpperCase) model.title.uppercase() else model.title,
                            color = AppTheme.am.textColorPrimary,
                            fontSize =
                                dimensionResource(id = R.dimen.article_list_item_subsection_header_text_size).toSp()
                                ,
                            fontFamily = AppTheme.am.subsectionTitleFont,
                            maxLines = 2
                        )
                        if (onPencilClick != null) {
                            // The outer 8dp padding leaves a gap outside the touch area. The inner
                            // 3dp padding sits inside clickable and enlarges the pencil's tap
                            // target around the icon.
                            Image(
                                painterResource(R.drawable.ic_pencil),
                                contentDescription = null,
                                modifier =
                                    Modifier.padding(start = 8.dp)
                                        .clickable { onPencilClick() }
                                        .padding(3.dp),
                                colorFilter = ColorFilter.tint(AppTheme.am.subsectionPencilTint)
                            )
                        }
                    }
                    // The arrow appears exactly when the header is clickable, since both depend on
                    // a non-null url.
                    if (model.url != null) {
                        Image(
                            painterResource(R.drawable.ic_arrow_right),
                            contentDescription = null,
                            colorFilter = AppTheme.am.whiteTintInDarkMode
                        )
                    }
                }
            }
            // The divider spans the column's width inside its 16dp side padding. Its zero
            // horizontal padding adds no extra inset.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 0.dp),
                thickness = 2.dp,
                color = AppTheme.am.textColorPrimary
            )
        }
    }
}

/**
 * Returns the [BrisaViaActivity] if this [Context] is one, otherwise searches the
 * [ContextWrapper] chain for it, or returns null.
 */
tailrec fun Context.getIndoActivity(): BrisaViaActivity? =
  when (this) {
        is BrisaViaActivity -> this
        is ContextWrapper -> this.baseContext.getIndoActivity()
    else -> null
}

/**
 * Sends a header click to a known section or to a newly generated one, and logs the navigation
 * first in either case.
 */
fun handleHeaderClick(
    model: MultiArticleProviderModel,
    activity: BrisaViaActivity?,
    uiAction: String?
) {
    // Any exception from URI parsing, section lookup or navigation is caught and
    // dropped, so a failed click leaves the screen unchanged instead of crashing.
    runCatching {
        // A config that is still null makes the click do nothing.
        val config =
            AppStateManager.getInstance().appConfig.value
        val sectionId = Uri.parse(model.url).getPath()
        if (config != null && sectionId != null) {
            val existingSection = SectionUtilsKt.findSectionById(sectionId, config.sections, true)
            if (existingSection != null) {
                FirebaseAnalyticsManager.getInstance()
                    .trackNavigationClick(
                        model.title ?: "",
                        model.url,
                        uiAction ?: "subsection-header"
                    )
                AppStateManager.getInstance()
                    .setSelectedSection(existingSection, uiAction ?: "subsection-header")
                // With a null activity the section is still selected and the click still logged;
                // only the return to the main navigation is skipped.
                activity?.returnToMainNav()
            } else {
                val dynamicSection =
                    SectionUtilsKt.generateDynamicSection(sectionId, model.title, config)
                // Navigating needs the activity to find the NavController, so without it nothing
                // is logged or opened.
                if (dynamicSection != null && activity != null) {
                    FirebaseAnalyticsManager.getInstance()
                        .trackNavigationClick(
                            model.title ?: "",
                            model.url,
                            uiAction ?: "subsection-header"
                        )
                    // lastUiAction is set only on this dynamic-section path.
                    FirebaseAnalyticsManager.getInstance()
                        .lastUiAction = uiAction ?: "subsection-header"
                    Navigation.findNavController(activity, R.id.nav_host_fragment)
                        .navigate(
                            R.id.action_global_sectionViewFragment,
                            SectionViewFragment.getBundle(dynamicSection)
                        )
                }
            }
        }
    }
}

/**
 * With a title but no url, this preview shows neither the arrow nor any click behaviour.
 */
@PreviewLightDark
@Composable
fun SubsectionHeaderPreview() {
    SubsectionHeader(MultiArticleProviderModel(title = "Sport"))
}

/**
 * With a url set, this preview shows the arrow, and the header is clickable.
 */
@PreviewLightDark
@Composable
fun SubsectionHeaderUrlPreview() {
    SubsectionHeader(MultiArticleProviderModel(title = "Sport", url = "www.someurl.com"))
}
