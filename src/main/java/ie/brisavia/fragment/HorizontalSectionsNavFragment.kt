/*
 * Draws a horizontal, scrollable row of sections taken from the app config in AppStateManager,
 * with the current selection shown in a different font and colour and underlined. The selection
 * comes from the manager's selectedSection state, and findSelectedIndex maps it to a row index.
 * Tapping an item logs the click and writes the new selection back to the manager. That change
 * comes back through the observed state, which updates the highlight and restarts the centring
 * scroll. The row and the scroll helper share the listState field, so scrolling acts on the same
 * list that is drawn.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.galverex.newsapp.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentHorizontalSectionsBinding
import ie.brisavia.isSw
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.theme.AppTheme
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import java.util.Locale
import ie.brisavia.util.getFontSize

class HorizontalSectionsNavFragment : Fragment() {

    private val appStateManager = AppStateManager.getInstance()
    lateinit var binding: FragmentHorizontalSectionsBinding
    /**
     * Kept on the fragment rather than remembered in composition, so LazyRow and
     * animateScrollAndCentralizeItem work on one state object.
     */
    private val listState = LazyListState()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHorizontalSectionsBinding.inflate(inflater, container, false)

        binding.composeView.setContent {
            AppTheme {
                val appConfig = appStateManager.appConfig.collectAsState()
                val sections = appConfig.value?.sections
                // With no config, or an empty section list, nothing is drawn at all.
                if (!sections.isNullOrEmpty()) {
                    val currentSelectedSection = appStateManager.selectedSection.observeAsState()
                    // Recomputed on each recomposition; it is -1 when neither the selection nor
                    // any of its ancestors is in the list.
                    val selectedIndex = findSelectedIndex(sections, currentSelectedSection)
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(30.dp)
                            .padding(start = 6.dp, end = 6.dp),
                        state = listState
                    ) {
                        sections.forEachIndexed { index, section ->
                            item {
                                SectionItem(section, index, selectedIndex)
                            }
                        }
                    }
                    // Keep the selected section centred whenever the selection changes
                    LaunchedEffect(currentSelectedSection.value) {
                        // A selection outside the ribbon gives -1, and the row is then left where
                        // it is.
                        if (selectedIndex >= 0) {
                            animateScrollAndCentralizeItem(listState, selectedIndex)
                        }
                    }
                }
            }
        }
        return binding.root
    }

    @Composable
    fun SectionItem(
        section: Section,
        index: Int,
        selectedIndex: Int
    ) {
        // The highlight does not change here directly; it moves only after the manager publishes
        // the new selectedSection and this composable recomposes.
        Box(
            modifier = Modifier
                .clickable(onClick = {
                    FirebaseAnalyticsManager.getInstance().trackNavigationClick(
                        section.categoryName,section.contentURL,"ribbon")
                    appStateManager.setSelectedSection(section, "ribbon")
                })
                .width(IntrinsicSize.Max),
            contentAlignment = Alignment.TopStart
        ) {
            var initFont = AppTheme.am.horizontalSectionNavFont
            var initTextColor = AppTheme.am.horizontalSectionNavTextColor
            // Only the item whose index matches the resolved selection gets the selected font and
            // colour.
            if (index == selectedIndex) {
                initFont = AppTheme.am.horizontalSectionNavSelectedFont
                initTextColor = AppTheme.am.horizontalSectionNavSelectedTextColor
            }
            Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                var itemText = section.categoryName
                // Locale.ROOT keeps the uppercase result the same whatever the device language is;
                // categoryName must not be null, otherwise the non-null assertion throws.
                if (isSw()) {
                    itemText = itemText!!.uppercase(Locale.ROOT)
                }
                Text(
                    text = itemText!!,
                    modifier = Modifier
                        .padding(
                            start = 8.dp,
                            end = 8.dp,
                        ),
                    color = initTextColor,
                    fontFamily = initFont,
                    fontSize = getFontSize(R.dimen.horizontal_section_item_font_size),
                    textAlign = TextAlign.Center,
                )
            }
            if (index == selectedIndex) {
                // Because the outer Box is sized by IntrinsicSize.Max, fillMaxWidth makes the 3dp
                // underline match the padded text width rather than the whole row.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(
                            start = 8.dp,
                            end = 8.dp,
                        )
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(AppTheme.am.horizontalSectionNavSelectedLineColor)
                )
            }
        }
    }

    /**
     * A visible item is centred with one scroll. Otherwise the list first jumps to the item, reads
     * the layout again and then centres it. viewPortSize is read once, before any scrolling, and
     * is reused for both steps.
     */
    private suspend fun animateScrollAndCentralizeItem(listState: LazyListState, index: Int) {
        val viewPortSize = listState.layoutInfo.viewportEndOffset
        val itemInfo = listState.layoutInfo.visibleItemsInfo.find { it.index == index }
        if (itemInfo != null) {
            listState.animateScrollBy(calculateOffset(viewPortSize, itemInfo))
        } else {
            // An item after the first visible one is requested with a negative offset of almost
            // one viewport width; for an earlier item the offset is zero, so it lands at the
            // start.
            val scrollToItemOffset =
                if (index > listState.firstVisibleItemIndex) {
                    -(listState.layoutInfo.viewportEndOffset - 1)
                } else {
                    0
                }
            listState.animateScrollToItem(index, scrollToItemOffset)
            // regain the infoItem after scroll won't update the infoItem reference
            val infoItem = listState.layoutInfo.visibleItemsInfo.find { it.index == index }
            if (infoItem != null) {
                listState.animateScrollBy(calculateOffset(viewPortSize, infoItem))
            }
        }
    }

    /**
     * Returns how far to scroll to bring the item's middle to the viewport centre. With a viewport
     * of 400, offset 300 and size 80, the middle is 340 and the centre is 200, so the list scrolls
     * by 140. A null item counts as middle 0.
     */
    private fun calculateOffset(viewPortSize: Int, itemInfo: LazyListItemInfo?): Float {
        val viewPortCenter = viewPortSize / 2
        val itemMiddle = itemInfo?.run { offset + size / 2 } ?: 0
        return (itemMiddle - viewPortCenter).toFloat()
    }

    /**
     * Walks up the parentSection chain until some ancestor appears in the list. For example, a
     * selected child that is absent from the ribbon, whose parent sits at index 3, gives 3. If the
     * chain runs out first, the result is -1.
     */
    private fun findSelectedIndex(
        sections: ArrayList<Section>,
        currentSelectedSection: State<Section?>
    ): Int {
        var selectedIndex = sections.indexOf(currentSelectedSection.value)
        var selectedParent = currentSelectedSection.value
        while (selectedIndex < 0 && selectedParent != null) {
            selectedParent = selectedParent.parentSection
            selectedIndex = sections.indexOf(selectedParent)
        }
        return selectedIndex
    }

    companion object {
        private const val TAG = "HorizontalSectionsNavFr"
    }
}
