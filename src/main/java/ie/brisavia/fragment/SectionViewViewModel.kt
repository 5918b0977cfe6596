/*
 * Lazily creates one SectionPageStateHolder per view model on the first request and destroys it
 * when the view model is cleared. Later calls return the same holder and ignore their arguments.
 */
package ie.brisavia.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ie.brisavia.feed.FeedManager
import ie.brisavia.fragment.SectionViewPagerComposeViewModel.SectionPageStateHolder
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Section

class SectionViewViewModel(application: Application) : AndroidViewModel(application) {
    private lateinit var sectionPageStateHolder: SectionPageStateHolder

    fun getSectionPageStateHolder(
        section: Section,
        feedManager: FeedManager? = null
    ): SectionPageStateHolder {
        if (!this::sectionPageStateHolder.isInitialized) {
            // appConfig.value must already be loaded; if it is null, the !! throws here.
            sectionPageStateHolder = SectionPageStateHolder(
                section,
                viewModelScope,
                getApplication(),
                AppStateManager.getInstance().appConfig.value!!,
                feedManager
            )
            // Fetches the first page only when no feed manager was given or it has no providers
            // yet; otherwise the providers it already holds are used.
            if (feedManager == null || feedManager.fetchedProviders.isEmpty()) {
                sectionPageStateHolder.manager.value.getMoreProvidersForCurrentSection()
            }
        }
        return sectionPageStateHolder
    }

    override fun onCleared() {
        super.onCleared()
        // This guard is needed because a holder exists only if getSectionPageStateHolder was
        // called.
        if (this::sectionPageStateHolder.isInitialized) sectionPageStateHolder.destroy()
    }
}
