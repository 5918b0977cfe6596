/*
 * A process-wide singleton that loads the general config and derives app state from it: it tracks
 * login, the selected section, whether the top subscribe button shows, and price-change dialog
 * events. The first getInstance call must pass the Application, and construction then runs
 * everything in init. That starts the config fetch, registers a resume observer that triggers the
 * cache refresh, and collects appConfig to pick a default section. A launch-attempt counter in
 * Prefs counts fetches and is reset five seconds after a successful one. If it passes two, the
 * cached configs are cleared before fetching.
 */
package ie.brisavia.manager

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.asLiveData
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.data.repository.appconfig.CacheConfigDataSource
import ie.brisavia.data.repository.appconfig.GeneralConfigRepository
import ie.brisavia.data.repository.appconfig.NetworkConfigDataSource
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.GeneralConfig
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.net.NetworkClient
import ie.brisavia.net.NetworkClientImpl
import ie.brisavia.pricechange.PriceChangeManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.repository.SubscriptionRepository.SubscriptionStatus
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.Event
import ie.brisavia.util.Prefs
import ie.brisavia.util.SectionUtilsKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AppStateManager private constructor(val application: Application) :
    CoroutineScope by MainScope() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun getInstance(application: Application? = null): AppStateManager {
            // Later calls ignore the argument and return the stored instance, so only the first
            // call needs an Application; calling getInstance() with nothing stored throws.
            val instance = if (instance == null) {
                if (application == null) {
                    throw Exception("Must be initialised with an application instance")
                } else {
                    AppStateManager(application).also { instance = it }
                }
            } else {
                instance!!
            }
            return instance
        }

        private var instance: AppStateManager? = null
        private const val TAG = "AppStateManager"
    }

    @JvmField
    val networkClient: NetworkClient = NetworkClientImpl(application)
    /**
     * The shared GigyaManager is initialised with this application while this object is being
     * built.
     */
    private val gigyaManager = GigyaManager.getInstance().apply {
        initialize(application)
    }

    /**
     * A non-null job means that operation is still running; both fields are reset to null when
     * their coroutine finishes, which lets a later call start a new one.
     */
    private var configFetchJob: Job? = null
    private var refreshFetchJob: Job? = null
    private val configRepository =
        GeneralConfigRepository(
            NetworkConfigDataSource(networkClient),
            CacheConfigDataSource(application)
        )

    /**
     * Stays null until the first fetch ends, then holds Fetched or Error.
     */
    val generalConfigState = MutableStateFlow<GeneralConfigState?>(null)

    /**
     * This and the two flows below are null unless the state is Fetched, so an Error state reads
     * the same as not loaded yet.
     */
    val appConfig = generalConfigState.mapState(this) {
        (it as? GeneralConfigState.Fetched)?.generalConfig?.appConfig
    }

    val articleTemplates = generalConfigState.mapState(this) {
        (it as? GeneralConfigState.Fetched)?.generalConfig?.articleTemplates
    }

    val snippets = generalConfigState.mapState(this) {
        (it as? GeneralConfigState.Fetched)?.generalConfig?.htmlSnippets
    }

    /**
     * Lazy so that one listener object is created and registered with gigyaManager.
     */
    private val gigyaEventListener by lazy { getGigyaListener() }

    /**
     * Seeded synchronously from gigyaManager; the listener then uses postValue, so login callbacks
     * may arrive off the main thread.
     */
    private val _loggedInStatus = MutableLiveData(gigyaManager.isLoggedIn())
    val loggedInStatus: LiveData<Boolean> = _loggedInStatus

    private val _selectedSection = MutableLiveData<Section>()
    val selectedSection: LiveData<Section> = _selectedSection

    private val _navSubscribeVisible = MediatorLiveData<Boolean>()
    val navSubscribeVisible: LiveData<Boolean> = _navSubscribeVisible

    private val _showPriceChange = MediatorLiveData<Event<Boolean>>()
    val showPriceChange: LiveData<Event<Boolean>> = _showPriceChange

    /**
     * The transform is applied to the current value for the initial state, so a derived flow has a
     * correct value right after construction; Eagerly keeps it updated for the life of the scope.
     */
    fun <T, K> StateFlow<T>.mapState(scope: CoroutineScope, transform: (T) -> K) =
        map { transform(it) }.stateIn(scope, SharingStarted.Eagerly, transform(value))

    private fun getGigyaListener(): GigyaManager.GigyaEventListener {
        return object : GigyaManager.GigyaEventListener {
            override fun onLogout() {
                _loggedInStatus.postValue(false)
            }

            override fun onLogin(newUser: Boolean) {
                _loggedInStatus.postValue(true)
            }
        }
    }

    /**
     * Picks the first section only when none is selected yet, e.g. sections [A, B] with no
     * selection posts A, and later configs do not override a user choice.
     */
    private val configObserver = object : FlowCollector<AppConfig?> {
        override suspend fun emit(value: AppConfig?) {
            val section = value?.sections?.getOrNull(0)
            if (section != null && _selectedSection.value == null) _selectedSection.postValue(
                section
            )
        }

    }

    /**
     * Property initialisers and init run in declaration order, so this block must stay below
     * configObserver, the LiveData fields and configRepository, which it uses.
     */
    init {
        // Start config request after data managers are initialized
        fetchConfig()
        listenForAppResumeEvents()
        gigyaManager.addListener(gigyaEventListener)
        // Collection runs in MainScope for as long as this object lives.
        launch {
            appConfig.collect(configObserver)
        }
        val subscriptionRepository = SubscriptionRepository.getInstance(application)

        // A status change re-evaluates with the latest packages; a null status is skipped.
        _navSubscribeVisible.addSource(subscriptionRepository.getSubscribedStatus().asLiveData()) {
            if (it != null) {
                updateNavVisibility(it, subscriptionRepository.getPackages().value?.result)
            }
        }

        // A packages change re-evaluates with the latest status, which may still be null.
        _navSubscribeVisible.addSource(subscriptionRepository.getPackages().asLiveData()) {
            updateNavVisibility(subscriptionRepository.getSubscribedStatus().value, it?.result)
        }

        // Subscribed and eligible emits Event(true). NotSubscribed clears the stored price change
        // without emitting. Everything else emits Event(false), including a Subscribed status
        // while the config is not yet loaded.
        _showPriceChange.addSource(subscriptionRepository.getSubscribedStatus().asLiveData()) {
            val config = appConfig.value
            if (config != null && it is SubscriptionStatus.Subscribed && PriceChangeManager(
                    application
                ).shouldDisplayPriceChangeDialog(
                    config.priceChangeConfig, it.subscription.skuCode, it.subscription.getPriceChange()
                )
            ) {
                _showPriceChange.value = Event(true)
            } else if (it is SubscriptionStatus.NotSubscribed) {
                PriceChangeManager(application).clearStoredPriceChange()
            } else {
                _showPriceChange.value = Event(false)
            }
        }
    }

    /**
     * Returns false when the config is not loaded or no section matches the id.
     */
    @JvmOverloads
    fun setSelectedSection(sectionId: String, uiAction: String? = null): Boolean {
        val appConfig = appConfig.value
        if (appConfig != null) {
            val section = SectionUtilsKt.findSectionById(sectionId, appConfig.sections, true)
            if (section != null) {
                setSelectedSection(section, uiAction)
                return true
            }
        }
        return false
    }

    /**
     * Selecting the section already shown changes nothing, including lastUiAction, so observers
     * are not re-notified.
     */
    fun setSelectedSection(section: Section, uiAction: String? = null) {
        if (_selectedSection.value != section) {
            FirebaseAnalyticsManager.getInstance().lastUiAction = uiAction
            _selectedSection.value = section
        }
    }

    /**
     * A section's serviceName serves as its id here.
     */
    fun getCurrentSectionId() = selectedSection.value?.serviceName

    /**
     * A missing flipPay config or the disable flag hides the button. NotSubscribed shows it only
     * when packages is non-empty, otherwise the previous value stays. Subscribed hides it, and a
     * null status leaves it unchanged.
     */
    private fun updateNavVisibility(
        it: SubscriptionStatus?, packages: java.util.ArrayList<SubscriptionPlan>?
    ) {
        val config = appConfig.value?.flipPayConfig
        if (config == null || config.disableTopSubscribeButton) _navSubscribeVisible.value = false
        else if (it is SubscriptionStatus.NotSubscribed) {
            if (!packages.isNullOrEmpty()) _navSubscribeVisible.value = true
        } else if (it is SubscriptionStatus.Subscribed) {
            _navSubscribeVisible.value = false
        }
    }

    /**
     * Calls made while a fetch is running are dropped rather than queued.
     */
    fun fetchConfig() {
        // We have an active fetch job, so return
        if (configFetchJob != null) return

        configFetchJob = launch {
            // The counter rises on every fetch and is only reset five seconds after a success,
            // e.g. a stored 2 becomes 3, so cached configs are wiped and the counter reset before
            // loading.
            if (incrementLaunchAttempts() > 2) {
                configRepository.clearConfigs()
                clearLaunchAttempts()
            }

            val config = configRepository.getConfig()
            // Check again if state has been populated and set the failed state only if it
            // has not been fetched
            if (generalConfigState.value !is GeneralConfigState.Fetched) {
                // A success starts the background refresh and schedules the counter reset. A null
                // config sets Error, and a later fetchConfig call can retry.
                if (config != null) {
                    generalConfigState.value = GeneralConfigState.Fetched(config)
                    callMaybeRefreshConfig()
                    clearLaunchAttemptsAfterTime()
                } else {
                    generalConfigState.value = GeneralConfigState.Error()
                }
            }
            // Reset the job so future attempts can be made
            configFetchJob = null
        }
    }

    /**
     * Runs after the first successful fetch and on every app resume. It only updates the disk
     * cache and does not change generalConfigState.
     */
    private fun callMaybeRefreshConfig() {
        // Launch the refresh fetch only if the state is fetched which means
        // we have a valid config
        if (generalConfigState.value is GeneralConfigState.Fetched) {
            // If there is an active refresh call, just return
            if (refreshFetchJob != null) return
            refreshFetchJob = launch {
                configRepository.maybeUpdateDiskCacheFromNetwork()
                refreshFetchJob = null
            }
        }
    }

    /**
     * Error carries no details; Fetched holds the loaded config.
     */
    sealed class GeneralConfigState {
        class Error : GeneralConfigState()
        class Fetched(val generalConfig: GeneralConfig) : GeneralConfigState()
    }


    /**
     * Reads, increments and persists the count, returning the new value, e.g. stored 0 returns 1.
     */
    private fun incrementLaunchAttempts(): Int {
        val attempts = Prefs.getLaunchAttempts(application)
        val attemptsNew = attempts + 1
        Prefs.setLaunchAttempts(application, attemptsNew)
        return attemptsNew
    }

    private fun clearLaunchAttempts() {
        Prefs.setLaunchAttempts(application, 0)
    }

    /**
     * If the process ends within these 5000 ms the counter is not reset and counts toward the
     * clear in fetchConfig.
     */
    private fun clearLaunchAttemptsAfterTime() {
        launch {
            delay(5000)
            clearLaunchAttempts()
        }
    }

    /**
     * The process lifecycle resumes each time the app returns to the foreground, so the refresh is
     * attempted on every return. The observer is added once, from init.
     */
    private fun listenForAppResumeEvents() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                callMaybeRefreshConfig()
            }
        })
    }
}
