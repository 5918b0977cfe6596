/*
 * Combines login status, the current subscription and the puzzles part of the app config into one
 * immutable State, exposed as LiveData. generateState reads all three sources fresh on every call,
 * so each change only has to trigger updateState rather than pass along its new value. The init
 * block sets config and the first state before it starts the subscription and config collectors on
 * viewModelScope and registers a login listener. onCleared removes that listener.
 */
package ie.brisavia.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.model.generalconfig.PuzzlesConfig
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import kotlinx.coroutines.launch

class PuzzlesBrowserViewModel(application: Application): AndroidViewModel(application) {
    /**
     * A snapshot of all three sources; subscription and config are null when their source has
     * none.
     */
    class State(val loggedIn: Boolean, val subscription: Subscription?, val config: PuzzlesConfig?)

    /**
     * Holds the last config seen, so the collector below can tell a real change from a repeated
     * emission.
     */
    var config: AppConfig? = null
    private val _state: MutableLiveData<State>
    val state: LiveData<State>
    private val gigyaEventListener: GigyaManager.GigyaEventListener

    /**
     * postValue works from any thread, so collectors and login callbacks can all use it; if
     * several posts happen before the main thread runs, only the last is delivered.
     */
    private fun updateState() {
        _state.postValue(generateState())
    }

    private fun generateState(): State {
        return State(GigyaManager.getInstance().isLoggedIn, SubscriptionRepository.getInstance().getSubscription(), config?.puzzlesConfig)
    }

    init {
        // Must be read before the first generateState call, or the first State would carry a null
        // puzzles config.
        config = AppStateManager.getInstance(application).appConfig.value
        // _state is assigned before any collector starts, because a launched collector may call
        // updateState before init finishes.
        _state = MutableLiveData(generateState())
        state = _state
        with (viewModelScope) {
            launch {
                // The emitted value is ignored; updateState re-reads the subscription from the
                // repository.
                SubscriptionRepository.getInstance().getSubscribedStatus().collect {
                    updateState()
                }
            }
            gigyaEventListener = object: GigyaManager.GigyaEventListener {
                override fun onLogin(newUser: Boolean) {
                    updateState()
                }
                override fun onLogout() {
                    updateState()
                }
            }
            GigyaManager.getInstance().addListener(gigyaEventListener)
            launch {
                AppStateManager.getInstance(application).appConfig.collect {
                    // Skips a rebuild when the flow emits the config already held, such as the one
                    // read at the start of init.
                    if (config != it) {
                        config = it
                        updateState()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Without this, the login manager would keep calling back into, and holding, a cleared
        // view model.
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }
}
