/*
 * Renders one section page by observing a state holder's current manager and that manager's load
 * state, then showing a spinner, an error layout or the provider list. The error and provider
 * views sit inside pull-to-refresh, which reads the manager's refresh status and calls its
 * refresh. Each composition also sets the app-wide ad volume and mute flag from the section.
 */
package ie.brisavia.compose.components

import android.app.Activity
import android.view.LayoutInflater
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutFeedEmptyBinding
import com.google.android.gms.ads.MobileAds
import ie.brisavia.fragment.SectionViewPagerComposeViewModel.SectionManager
import ie.brisavia.fragment.SectionViewPagerComposeViewModel.SectionPageStateHolder
import ie.brisavia.interfaze.Bridge
import ie.brisavia.theme.AppTheme
import ie.brisavia.viewmodel.BrisaViaViewModel

@Composable
fun SectionPage(stateHolder: SectionPageStateHolder, activity: Activity, bridge: Bridge, onScrollCallback: ((firstVisibleIndex: Int?, lastVisibleIndex: Int?) -> Unit)?) {
    // Manager is collected first because the holder can replace it; state then follows whichever
    // manager is current, so a new manager's state flow is collected instead.
    val manager by stateHolder.manager.collectAsState()
    val state by manager.state.collectAsState()

    // Null counts as not muted: true gives volume 0f and muted, while false or null gives 1f and
    // unmuted. This runs on every recomposition, not inside an effect.
    val muteAdVolume = stateHolder.section.muteAudioInAds ?: false
    MobileAds.setAppVolume(if (muteAdVolume) 0f else 1f)
    MobileAds.setAppMuted(muteAdVolume)

    // ViewModelProvider needs a FragmentActivity here, so other activities skip the check;
    // LaunchedEffect(Unit) runs it once each time this page enters composition.
    if (activity is FragmentActivity) {
        LaunchedEffect(Unit) {
            ViewModelProvider(activity)[BrisaViaViewModel::class.java].checkGracePeriodOrSuspendedErrorNeedsShown()
        }
    }


    // None and Loading share the spinner; Error is wrapped in pull-to-refresh so a pull can retry
    // the load.
    when (val s = state) {
        SectionManager.State.None, SectionManager.State.Loading -> Loading()
        SectionManager.State.Error -> PullToRefresh(manager, { Error() })
        is SectionManager.State.ShowProviders -> {

            // Providers get the activity before the list is built, and again on each recomposition
            // of this branch.
            s.providers.forEach { it.setActivity(activity) }

            PullToRefresh(manager, {
                ProviderList(
                    manager.lazyListState,
                    manager.section, manager.showDebugInfo, s.providers, bridge, onScrollCallback
                )
            })
        }
    }
}

@Composable
fun Loading(modifier: Modifier = Modifier.fillMaxSize()) {
    // With the default modifier the spinner and label fill the page and sit centred, 8dp apart in
    // one row.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                CircularProgressIndicator(
                    color = AppTheme.am.newsCellHeadlineColor,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 14.dp)
                        .size(30.dp)
                )
            }
            Text(
                text = "Loading...",
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
                color = AppTheme.am.newsCellHeadlineColor,
                fontFamily = AppTheme.am.newsCellSectionFont
            )
        }
    }
}

@Composable
fun PullToRefresh(manager: SectionManager, content: @Composable () -> Unit) {
    val refreshStatus by manager.refreshStatus.collectAsState()

    // The indicator shows while refreshing is true; a pull calls manager.refresh.
    PullToRefreshBox(
        isRefreshing = refreshStatus.refreshing,
        onRefresh = manager::refresh,
        content = { content() }
    )
}

@Composable
fun Error() {
    // The inflated layout scrolls vertically so a pull on it can reach the enclosing
    // PullToRefreshBox.
    AndroidView(
        factory = {
            LayoutFeedEmptyBinding.inflate(LayoutInflater.from(it)).root
        },
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    )
}
