/*
 * Builds one ViewState for a menu of sections plus e-paper, archive, about-us, store-subscription
 * and search entries, and handles the e-paper and archive taps. Every source it listens to (config
 * flow, subscription flow, selected-section LiveData, login listener, bookmark listener) and every
 * LiveData activation funnels into updateViewState. That method reads current values and
 * republishes the whole state rather than patching it. setLevelAndSectionId chooses between the
 * root section list and one section's children. The two click handlers run lazy coroutine jobs
 * whose non-null field makes their button show Loading until the job's finally block clears it and
 * rebuilds the state.
 */
package ie.brisavia.fragment

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.manager.AppStateManager
import ie.brisavia.manager.BookmarkManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.util.IntentBuilder
import ie.brisavia.util.findSectionById

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MoreFragmentViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Level value meaning the top-level section list; any other level is treated as a
         * sub-level showing one section's children.
         */
        const val LEVEL_ROOT = 0
    }

    /**
     * Starts holding null, so observers see nothing until onActive or another trigger builds a
     * state.
     */
    private val _stateLiveData: MutableLiveData<ViewState> = getStateMutableLiveData()
    val stateLiveData: LiveData<ViewState> = _stateLiveData

    /**
     * Registered with observeForever in init, so it has no lifecycle owner and must be removed in
     * onCleared.
     */
    private val selectedSectionObserver: Observer<Section> = Observer { updateViewState() }
    private val gigyaEventListener: GigyaManager.GigyaEventListener = getGigyaEventListener()
    private val bookmarksUpdateListener = BookmarkManager.BookmarksUpdatedListener { updateViewState() }
    /**
     * Non-null exactly while an e-paper launch is in flight; getEpaperState reads it to report
     * Loading and ePaperClicked uses it to ignore repeated taps.
     */
    private var getEpaperCredentialsJob: Job? = null
    /**
     * Plays the same role for the archive button and loadArchives.
     */
    private var newspaperArchivesJob : Job? = null

    private var level: Int = LEVEL_ROOT
    /**
     * Only consulted when level is not LEVEL_ROOT.
     */
    private var sectionId: String = ""


    // Rebuilds the view state whenever the LiveData gets an active observer
    private fun getStateMutableLiveData(): MutableLiveData<ViewState> {
        return object : MutableLiveData<ViewState>(null) {
            override fun onActive() {
                super.onActive()
                updateViewState()
            }
        }
    }

    init {
        // Collection runs in viewModelScope, so it stops by itself when the ViewModel is cleared;
        // the manual listeners registered below do not and are removed in onCleared.
        viewModelScope.launch {
            AppStateManager.getInstance(application).appConfig.collect {
                updateViewState()
            }
        }
        GigyaManager.getInstance().addListener(gigyaEventListener)
        AppStateManager.getInstance().selectedSection.observeForever(selectedSectionObserver)
        BookmarkManager.listeners.add(bookmarksUpdateListener)
        viewModelScope.launch {
            SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                updateViewState()
            }
        }
    }

    /**
     * Order matters: a missing flipPayConfig hides the button even while a credentials job is
     * still running.
     */
    private fun getEpaperState(appConfig: AppConfig): EpaperButtonState = when {
        appConfig.flipPayConfig == null -> EpaperButtonState.Hidden
        getEpaperCredentialsJob != null -> EpaperButtonState.Loading
        else -> EpaperButtonState.NotLoading(getEpaperButtonString())
    }

    private fun getArchivesState(appConfig: AppConfig): ArchivesButtonState = when {
        // A null or blank archive URL hides the button regardless of job state.
        appConfig.newspaperArchiveUrl.isNullOrBlank() -> ArchivesButtonState.Hidden
        newspaperArchivesJob != null -> ArchivesButtonState.Loading
        else -> ArchivesButtonState.NotLoading
    }

    private fun getShouldDisplaySearch(appConfig: AppConfig): Boolean {
        // Search appears only at the root level, and only when a search API URL is configured.
        return level == LEVEL_ROOT && !appConfig.searchApiUrl.isNullOrBlank()
    }

    private fun getShouldDisplayManagePlaySub(): Boolean {
        // False when there is no subscription or its platform is null.
        return SubscriptionRepository.getInstance().getSubscription()?.subscriptionPlatform?.isAndroid
                ?: false
    }

    private fun getAboutUsVisible(appConfig: AppConfig): Boolean {
        // The about-us entry needs all four URLs; if any one is null or blank it stays hidden.
        return !appConfig.aboutUsOurStoryUrl.isNullOrBlank() &&
                !appConfig.aboutUsOurJournalismUrl.isNullOrBlank() &&
                !appConfig.aboutUsCorporateUrl.isNullOrBlank() &&
                !appConfig.aboutUsContactUsUrl.isNullOrBlank()
    }

    fun updateViewState() {
        // Reads the config's current value instead of waiting for one, so calls made before the
        // config arrives publish null.
        val appConfig : AppConfig? = AppStateManager.getInstance(getApplication()).appConfig.value

        if (appConfig == null) {
            _stateLiveData.value = null
            return
        }

        val epaperState = getEpaperState(appConfig)

        // At root the config's own section list is shown with no title; below root the children of
        // the section matching sectionId are shown with its name as title.
        if (level == LEVEL_ROOT) {
            _stateLiveData.value = ViewState(getApplication(), appConfig.sections.toTypedArray(),
                    epaperState, getArchivesState(appConfig),
                    aboutUsVisible = getAboutUsVisible(appConfig),
                    showManagePlayStoreSub = getShouldDisplayManagePlaySub(),
                    searchVisible = getShouldDisplaySearch(appConfig))
        } else {
            val section = findSectionById(sectionId, appConfig.sections, true)
            if (section != null) {
                _stateLiveData.value = ViewState(getApplication(),
                        section.sections?.toTypedArray() ?: arrayOf(),
                        epaperState,
                        getArchivesState(appConfig),
                        sectionTitle = section.categoryName,
                        sectionTitleVisible = true,
                        aboutUsVisible = getAboutUsVisible(appConfig),
                        showManagePlayStoreSub = getShouldDisplayManagePlaySub(),
                        searchVisible = getShouldDisplaySearch(appConfig))
            } else {
                // An id that no longer matches any section clears the state instead of keeping the
                // old list.
                _stateLiveData.value = null
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        GigyaManager.getInstance().removeListener(gigyaEventListener)
        AppStateManager.getInstance().selectedSection.removeObserver(selectedSectionObserver)
        BookmarkManager.listeners.remove(bookmarksUpdateListener)
    }

    /**
     * Sets both fields before rebuilding so the new state reflects the pair together; e.g. (0,
     * "x") shows the root list and ignores "x".
     */
    fun setLevelAndSectionId(level: Int, sectionId: String) {
        this.level = level
        this.sectionId = sectionId
        updateViewState()
    }

    private fun getGigyaEventListener(): GigyaManager.GigyaEventListener {
        return object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) = updateViewState()

            override fun onLogout() = updateViewState()
        }
    }

    private fun getEpaperButtonString(): String {
        // The label depends on whether the reader package has a launch intent, i.e. whether it is
        // installed and launchable.
        val hasInstalledEpaper = getApplication<Application>().packageManager.getLaunchIntentForPackage("ie.irishindependent.areader") != null
        return if (hasInstalledEpaper) getApplication<Application>().resources.getString(R.string.label_epaper_access)
        else getApplication<Application>().resources.getString(R.string.label_epaper_download)
    }

    fun ePaperClicked(activity: Activity) {
        val hasEpaperAndroid = "ie.irishindependent.areader".isNotEmpty()
        val hasEpaperCustom = "independentmain".isNotEmpty()
        if (!hasEpaperCustom || !hasEpaperAndroid) {
            activity.startActivity(IntentBuilder.createEPaperAccessIntent(getApplication()))
            return
        }
        val hasInstalledEpaper = getApplication<Application>().packageManager.getLaunchIntentForPackage("ie.irishindependent.areader") != null
        // Installed reader: fetch credentials and launch it; otherwise offer a dialog that leads
        // to its store page.
        if (hasInstalledEpaper) {
            if (getEpaperCredentialsJob == null) {
                // LAZY start means the job is assigned to the field before its body runs, so the
                // updateViewState call inside already sees it and shows Loading.
                getEpaperCredentialsJob = viewModelScope.async(start = CoroutineStart.LAZY) {
                    try {
                    updateViewState()
                    val subscriptionRepository = SubscriptionRepository.getInstance()
                    val subscription = subscriptionRepository.getEpaperSubscription()
                    activity.startActivity(getEpaperIntent(subscription))
                    val firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance()
                    firebaseAnalyticsManager.trackClickOutbound(getEpaperButtonString(), null, "ham")
                    } finally {
                    // Runs on success, failure or cancellation, so the button always returns from
                    // Loading to NotLoading.
                    getEpaperCredentialsJob = null
                    updateViewState()
                    }
                }
                getEpaperCredentialsJob?.start()
            }
        } else {
            AlertDialog.Builder(activity, R.style.MaterialDialogs)
                    .setTitle(activity.getString(R.string.label_epaper_download))
                    .setMessage(activity.getString(R.string.epaper_download_message))
                    .setPositiveButton(activity.getString(R.string.epaper_download_continue)) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ie.irishindependent.areader"))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The market: scheme needs a handler; if starting it throws, the https
                        // store page is opened instead.
                        try {
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ie.irishindependent.areader")))
                        }
                        // Logged whichever of the two store intents was used.
                        FirebaseAnalyticsManager.getInstance().trackClickAppStore(
                                getEpaperButtonString(), null, "ham")
                    }
                    .setNegativeButton(activity.getString(R.string.message_cancel), null)
                    .show()
        }
    }

    fun loadArchives(activity: Activity) {
        // A running archive job makes further taps no-ops.
        if (newspaperArchivesJob != null) {
            return
        }
        val appConfig : AppConfig? = AppStateManager.getInstance().appConfig.value
        // Returns without a job when there is no config or no archive URL; a blank URL is not
        // rejected here, though getArchivesState hides the button in that case.
        val baseUrl : String = appConfig?.newspaperArchiveUrl ?: return

        // Same LAZY pattern as the e-paper job: the field is set before the body's
        // updateViewState, so the button shows Loading.
        newspaperArchivesJob = viewModelScope.async(start = CoroutineStart.LAZY) {
            try {
            updateViewState()
            val userInfo = GigyaManager.getInstance().getUserInfo()
            val canonicalIssueUriBuilder = Uri.parse(baseUrl)
                    .buildUpon()
            canonicalIssueUriBuilder.appendQueryParameter("appview", "true")
                    .appendQueryParameter("isSubscribed", SubscriptionRepository.getInstance().isSubscribed().toString())
            // The signed identity parameters are added only when user info is available.
            userInfo?.also {
                canonicalIssueUriBuilder
                        .appendQueryParameter("UID", it.uid)
                        .appendQueryParameter("UIDSignature", it.uidSignature)
                        .appendQueryParameter("signatureTimestamp", it.signatureTimestamp.toString())
            }

            val archiveUrl = canonicalIssueUriBuilder
                .build().toString()
            ExternalBrowserUtils.openWithCustomTabs(activity, archiveUrl)
            } finally {
            // Cleared in finally so a failed or cancelled load still re-enables the button.
            newspaperArchivesJob = null
            updateViewState()
            }
        }
        newspaperArchivesJob?.start()
    }

    // Opens the e-paper reader app with the subscriber's credentials
    private fun getEpaperIntent(epaperSub: EPaperSubscription?): Intent {
        // The alias is URI-encoded because it is embedded in an intent URI; a null subscription
        // gives empty username and password extras.
        val username = Uri.encode(epaperSub?.alias ?: "")
        val password = epaperSub?.pin ?: ""
        // URI_INTENT_SCHEME turns this string into an Intent with the given scheme and target
        // package, and the S. entries become String extras named username and password.
        return Intent.parseUri("intent://reader/#Intent;scheme=independentmain;package=ie.irishindependent.areader;S.username=" + username + ";S.password=" + password + ";end", Intent.URI_INTENT_SCHEME)
    }

    /**
     * Default arguments are evaluated at each construction, so every ViewState takes a fresh
     * snapshot of the selected section, login state and bookmark count. The count falls back to 0
     * when the bookmarks or their article list are null.
     */
    class ViewState(context: Context,
                    val sections: Array<Section>,
                    val ePaperState: EpaperButtonState,
                    val archivesButtonState: ArchivesButtonState,
                    val sectionTitleVisible: Boolean = false,
                    val sectionTitle: String = "",
                    val selectedSection: Section? = AppStateManager.getInstance().selectedSection.value,
                    val userLoggedIn: Boolean = GigyaManager.getInstance().isLoggedIn,
                    val bookmarksCount: Int = BookmarkManager.readBookmarks(context)?.articles?.size ?: 0,
                    val aboutUsVisible: Boolean = false,
                    val showManagePlayStoreSub: Boolean = false,
                    val searchVisible: Boolean = false)

    /**
     * Archive button states; unlike the e-paper button, NotLoading carries no label.
     */
    sealed class ArchivesButtonState {
        object Hidden : ArchivesButtonState()
        object Loading : ArchivesButtonState()
        object NotLoading : ArchivesButtonState()
    }

    sealed class EpaperButtonState {
        object Hidden : EpaperButtonState()
        object Loading : EpaperButtonState()
        /**
         * Carries the access or download label chosen by getEpaperButtonString when the state is
         * built.
         */
        class NotLoading(val text: String) : EpaperButtonState()
    }
}
