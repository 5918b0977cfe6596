/*
 * Builds the home delivery page URL for a web view. Two coroutines started at creation run in
 * either order: one collects the app config's URL and the other fetches an auth token. Each then
 * calls applyLoadUrlStateIfPossible, which publishes LoadUrl only once both values are known. The
 * consent JavaScript is delivered separately through LiveData, and the nested factory passes the
 * article and section name into the constructor.
 */
package ie.brisavia.fragment

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.sdkmanager.SdkPrivacyManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeDeliveryViewModel(
    application: Application,
    val article: Article? = null,
    val sectionServiceName: String
) :
    AndroidViewModel(application) {

    private val TAG = "HomeDeliveryViewModel"
    /**
     * Starts as Loading, becomes LoadUrl once both the URL and the token are known, or becomes
     * AuthError when no token is returned.
     */
    private val _currentState: MutableStateFlow<HomeDeliveryState> =
        MutableStateFlow(HomeDeliveryState.Loading)
    val currentState: StateFlow<HomeDeliveryState> = _currentState


    /**
     * Set by the two init coroutines in either order, and both must be non-null before a URL is
     * built.
     */
    private var homeDeliveryUrl: String? = null
    private var userAuthToken: String? = null

    init {
        // init our Viewmodel
        viewModelScope.launch {
            // Each config emission updates the URL and retries, so a newer URL emits a fresh
            // LoadUrl, while a null URL leaves the current state unchanged.
            AppStateManager.getInstance(application).appConfig.collect {
                homeDeliveryUrl = it?.homeDeliveryUrl
                applyLoadUrlStateIfPossible()
            }
        }
        viewModelScope.launch {

            val repository = SubscriptionRepository.getInstance()

            // Check if ff token present
            userAuthToken = repository.getFlipPayAuthToken()
            // With no token the state becomes AuthError, and later config emissions cannot replace
            // it because the builder needs the token.
            userAuthToken?.run {
                applyLoadUrlStateIfPossible()
            } ?: run {
                _currentState.value = HomeDeliveryState.AuthError
            }
        }
    }

    private fun applyLoadUrlStateIfPossible() {
        homeDeliveryUrl?.run url@{
            userAuthToken?.run {
                // The token goes into access_token, and utm_campaign takes the article id when an
                // article was given, otherwise the section service name.
                val stringUri =
                    Uri.parse(this@url).buildUpon().appendQueryParameter(
                        "access_token",
                        userAuthToken
                    ).appendQueryParameter("didomiConfig.notice.enable", "false")
                        .appendQueryParameter("utm_source", "app")
                        .appendQueryParameter("utm_medium", "shopfront_ad")
                        .appendQueryParameter(
                            "utm_campaign",
                            article?.id ?: sectionServiceName
                        )
                        .build().toString()

                _currentState.value = HomeDeliveryState.LoadUrl(stringUri)
            }
        }
    }

    /**
     * Each call returns a new LiveData that stays empty until the consent manager's call finishes
     * in viewModelScope.
     */
    fun getWebviewConsentJavascript(): LiveData<String> {
        val data = MutableLiveData<String>()
        viewModelScope.launch {
            val sdkWebViewConsentJavascript =
                SdkPrivacyManager.getConsentManager().getWebViewConsentJavascript()

            data.value = sdkWebViewConsentJavascript
        }
        return data
    }


    sealed class HomeDeliveryState {
        object Loading : HomeDeliveryState()
        class LoadUrl(val url: String) : HomeDeliveryState()
        object AuthError : HomeDeliveryState()
    }

    class HomeDeliveryViewModelFactory(
        val application: Application,
        val article: Article? = null,
        val sectionServiceName: String
    ) :
        ViewModelProvider.Factory {
        /**
         * Only HomeDeliveryViewModel or its supertypes are accepted, and any other class throws
         * IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(HomeDeliveryViewModel::class.java)) {
                return HomeDeliveryViewModel(application, article, sectionServiceName) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
