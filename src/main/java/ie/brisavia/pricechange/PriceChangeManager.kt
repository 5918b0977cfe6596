package ie.brisavia.pricechange

import android.app.Application
import android.content.Context
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.model.generalconfig.PriceChangeConfig

/**
 * Decides whether the price change prompt is shown. Once the user has answered the prompt for a
 * SKU's price change, that same change is not prompted again; a new price or state prompts anew.
 */
class PriceChangeManager(application: Application) {

    private val preferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun shouldDisplayPriceChangeDialog(
        config: PriceChangeConfig?,
        skuCode: String?,
        priceChange: Subscription.PriceChange?
    ): Boolean {
        if (config?.disablePriceChangePrompt == true || skuCode == null || priceChange == null) return false
        if (!priceChange.isOutstanding && !priceChange.isAccepted) return false
        return preferences.getString(KEY_ANSWERED_PRICE_CHANGE, null) != key(skuCode, priceChange)
    }

    fun trackPriceChangeDialogInteraction(skuCode: String?, priceChange: Subscription.PriceChange?) {
        if (skuCode == null || priceChange == null) return
        preferences.edit().putString(KEY_ANSWERED_PRICE_CHANGE, key(skuCode, priceChange)).apply()
    }

    fun clearStoredPriceChange() {
        preferences.edit().remove(KEY_ANSWERED_PRICE_CHANGE).apply()
    }

    private fun key(skuCode: String, priceChange: Subscription.PriceChange) =
        "$skuCode|${priceChange.state}|${priceChange.currency}|${priceChange.price}"

    companion object {
        private const val PREFS_NAME = "price_change"
        private const val KEY_ANSWERED_PRICE_CHANGE = "answered_price_change"
    }
}
