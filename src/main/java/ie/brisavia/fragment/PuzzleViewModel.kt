/*
 * Holds one snapshot of the login status, the current subscription and the base article URL for
 * the puzzle screen. It posts a fresh snapshot whenever one of three sources signals a change: the
 * subscription status flow, the login and logout callbacks, or the app config flow. Each update
 * reads all three values again rather than using the emitted value. The login listener added in
 * init is removed in onCleared.
 */
package ie.brisavia.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository

import kotlinx.coroutines.launch

class PuzzleViewModel : ViewModel() {

    /**
     * Read synchronously at construction, so an observer has a state before any source emits.
     */
    private val _state =
        MutableLiveData(
            State(
                loggedIn = GigyaManager.getInstance().isLoggedIn,
                subscription = SubscriptionRepository.getInstance().getSubscription(),
                baseArticleUrl = AppStateManager.getInstance().appConfig.value?.baseArticleUrl
            )
        )
    val state: LiveData<State> = _state
    private val gigyaEventListener: GigyaManager.GigyaEventListener

    class State (
        val loggedIn: Boolean,
        val subscription: Subscription?,
        val baseArticleUrl: String?
    )

    init {
        viewModelScope.launch {
            // The emitted status is ignored; updateState reads the subscription from the
            // repository instead.
            SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                updateState()
            }
        }
        gigyaEventListener = object : GigyaManager.GigyaEventListener {
            override fun onLogin(newUser: Boolean) {
                updateState()
            }
            override fun onLogout() {
                updateState()
            }
        }
        GigyaManager.getInstance().addListener(gigyaEventListener)
        viewModelScope.launch {
            AppStateManager.getInstance().appConfig.collect { updateState() }
        }
    }

    private fun updateState() {
        // postValue lets callbacks from any thread update the state. Several posts made before the
        // main thread runs may collapse into the last one.
        _state.postValue(
            State(
                loggedIn = GigyaManager.getInstance().isLoggedIn,
                subscription = SubscriptionRepository.getInstance().getSubscription(),
                baseArticleUrl = AppStateManager.getInstance().appConfig.value?.baseArticleUrl
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Without this, the GigyaManager instance would keep a reference to this cleared view
        // model and keep calling it.
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }
}
