/*
 * Builds the UI state for a subscription price-change screen from three inputs: the stored
 * subscription, the app config and the store's details for the subscription's SKU. The constructor
 * dismisses at once when there is no subscription. Otherwise it launches one coroutine to fetch
 * the SKU details and, if the config is not loaded yet, another to wait for it. Each coroutine
 * calls updateState when it finishes, and that method emits details only once all inputs are
 * present, so the two may finish in either order.
 */
package ie.brisavia.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.SkuDetails

import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.play.PlayBilling
import ie.brisavia.billing.play.PlayBillingResult
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.repository.SubscriptionRepository

import kotlinx.coroutines.job
import kotlinx.coroutines.launch

class PriceChangeViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG: String = PriceChangeViewModel::class.java.simpleName

    /**
     * Loading is the initial value, Dismiss means there is no subscription, and ShowDetails
     * carries the preformatted texts.
     */
    sealed class PriceChangeState {
        class ShowDetails(
            val subscription: Subscription,
            val priceChange: Subscription.PriceChange,
            val infoText1: String?,
            val infoText2: String?,
            val subscriptionName: String?,
            val oldPrice: String,
            val newPrice: String,
        ) : PriceChangeState()

        object Dismiss : PriceChangeState()
        object Loading : PriceChangeState()
    }

    private val _state = MutableLiveData<PriceChangeState>(PriceChangeState.Loading)

    val state: LiveData<PriceChangeState> = _state

    private var config: AppConfig? = null
    /**
     * Kept even when the fetch yields no list, so updateState can still run with a null title and
     * no period suffix.
     */
    private var skuDetailsResult: PlayBillingResult<List<SkuDetails>>? = null

    init {
        config = AppStateManager.getInstance().appConfig.value
        val subscription = SubscriptionRepository.getInstance().getSubscription()
        if (subscription == null) {
            _state.value = PriceChangeState.Dismiss
        } else {
            viewModelScope.launch {
                skuDetailsResult = PlayBilling.getInstance(application)
                    .getSkuList(listOf(subscription.skuCode))
                updateState()
            }
            // The config is collected only when it was missing at construction.
            if (config == null) {
                viewModelScope.launch {
                    AppStateManager.getInstance(application).appConfig
                        .collect {
                            it?.let {
                                config = it
                                // Stop collecting once the first config has arrived
                                this.coroutineContext.job.cancel()
                                updateState()
                            }
                        }
                }
            }
        }
    }

    /**
     * Fields are copied into locals so the null checks smart-cast. If any input is missing, the
     * state is left unchanged and stays Loading until the other coroutine calls this again.
     */
    fun updateState() {
        val config = config
        val subscription = SubscriptionRepository.getInstance().getSubscription()
        val priceChange = subscription?.getPriceChange()
        val skuDetailsResult = skuDetailsResult
        if (config != null && subscription != null && priceChange != null && skuDetailsResult != null) {
            val skuDetails = skuDetailsResult.result?.firstOrNull()
            // Only the info texts depend on isOutstanding: opt-in texts when it is true, opt-out
            // texts otherwise. For example, a priceString of "€4.99" with period "P1M" gives
            // "€4.99/mo".
            if (priceChange.isOutstanding) {
                _state.value = PriceChangeState.ShowDetails(
                    subscription = subscription,
                    priceChange = priceChange,
                    infoText1 = config.priceChangeConfig?.optInInfoText1,
                    infoText2 = config.priceChangeConfig?.optInInfoText2,
                    subscriptionName = skuDetails?.title,
                    oldPrice = "${subscription.priceString}${skuDetails.getSubscriptionPeriodString()}",
                    newPrice = "${priceChange.priceString}${skuDetails.getSubscriptionPeriodString()}"
                )
            } else {
                _state.value = PriceChangeState.ShowDetails(
                    subscription = subscription,
                    priceChange = priceChange,
                    infoText1 = config.priceChangeConfig?.optOutInfoText1,
                    infoText2 = config.priceChangeConfig?.optOutInfoText2,
                    subscriptionName = skuDetails?.title,
                    oldPrice = "${subscription.priceString}${skuDetails.getSubscriptionPeriodString()}",
                    newPrice = "${priceChange.priceString}${skuDetails.getSubscriptionPeriodString()}"
                )
            }
        }
    }

    /**
     * Maps the ISO 8601 period to a short suffix. A null receiver or any other period, such as
     * "P3M", gives "".
     */
    private fun SkuDetails?.getSubscriptionPeriodString() : String {
        return if (this == null) ""
        else when (subscriptionPeriod) {
            "P1W" -> "/wk"
            "P1M" -> "/mo"
            "P1Y" -> "/yr"
            else -> ""
        }
    }
}
