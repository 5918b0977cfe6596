/*
 * Builds a single subscription view from an access response, whichever of its four grant sources
 * is present. Every constructor is private, and the companion factory picks one by grant type.
 * Each constructor copies ids, dates and amounts from its grant and takes the grace and trial
 * flags from the response itself. Derived getters then turn the raw os string into a platform and
 * turn the amount and currency into display text through BillingUtils.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty
import ie.brisavia.billing.BillingUtils

class Subscription {

    enum class SubscriptionPlatform {
        ANDROID,
        IOS,
        WEB;

        val isAndroid: Boolean
            get() = this == ANDROID
    }

    @JsonProperty("id")
    val id: String?

    @JsonProperty("startDate")
    val startDate: String?

    @JsonProperty("originalStartDate")
    val originalStartDate: String?

    @JsonProperty("finishAt")
    val finishAt: String?

    @JsonProperty("amount")
    val amount: Float?

    @JsonProperty("currency")
    val currency: String?

    @JsonProperty("skuCode")
    val skuCode: String?

    @JsonProperty("userId")
    val userId: String?

    @JsonProperty("gracePeriod")
    val gracePeriod: Boolean

    @JsonProperty("trialPeriod")
    val trialPeriod: Boolean

    @JsonProperty("os")
    private val os: String

    /**
     * WRITE_ONLY lets Jackson fill this from JSON but leaves it out of serialized output; other
     * code reads it through getPriceChange.
     */
    @JsonProperty(value = "priceChange", access = JsonProperty.Access.WRITE_ONLY)
    private val priceChange: PriceChange?

    @JsonProperty("badge")
    val badge: Badge?

    val subscriptionPlatform: SubscriptionPlatform
        get() {
            val ret: SubscriptionPlatform
            // Only the exact strings "android" and "ios" map to their platforms. Anything else
            // maps to WEB, including the empty os that every constructor except the app-purchase
            // one sets.
            ret = if (os == "android") SubscriptionPlatform.ANDROID else if (os == "ios") SubscriptionPlatform.IOS else SubscriptionPlatform.WEB
            return ret
        }

    fun getPriceChange(): PriceChange? {
        return priceChange
    }

    /**
     * Fallback for a null response or one with no grant: empty strings, zero amount, and no price
     * change or badge.
     */
    private constructor() {
        this.id = ""
        this.startDate = ""
        this.originalStartDate = ""
        this.finishAt = ""
        this.amount = 0f
        this.currency = ""
        this.skuCode = ""
        this.userId = ""
        this.gracePeriod = false
        this.trialPeriod = false
        this.os = ""
        this.priceChange = null
        this.badge = null
    }

    /**
     * A whitelist grant supplies only an id and a user id. The dates are fixed strings, the amount
     * is zero, and skuCode is set to the WHITE_LIST constant.
     */
    private constructor(aResponse: AccessResponse, whitelist: Whitelist) {
        this.id = whitelist.id
        this.startDate = "0000-00-00T00:00:00Z"
        this.originalStartDate = "0000-00-00T00:00:00Z"
        this.finishAt = "0000-00-00T00:00:00Z"
        this.amount = 0f
        this.currency = ""
        this.skuCode = Subscription.Companion.WHITE_LIST
        this.userId = whitelist.userId
        this.gracePeriod = aResponse.gracePeriod
        this.trialPeriod = aResponse.trialPeriod
        this.os = ""
        this.priceChange = null
        this.badge = null
    }

    /**
     * Same shape as the whitelist case, but with its own fixed date string and the CORPORATE sku
     * code.
     */
    private constructor(aResponse: AccessResponse, corporate: Corporate) {
        this.id = corporate.id
        this.startDate = "1111-11-11T11:11:11Z"
        this.originalStartDate = "1111-11-11T11:11:11Z"
        this.finishAt = "1111-11-11T11:11:11Z"
        this.amount = 0f
        this.currency = ""
        this.skuCode = Subscription.Companion.CORPORATE
        this.userId = corporate.userId
        this.gracePeriod = aResponse.gracePeriod
        this.trialPeriod = aResponse.trialPeriod
        this.os = ""
        this.priceChange = null
        this.badge = null
    }

    /**
     * This is the only constructor that copies os from its source and can build a price change.
     */
    private constructor(aResponse: AccessResponse, appPurchase: AppPurchase) {
        this.id = appPurchase.id
        this.startDate = appPurchase.startAt
        this.originalStartDate = appPurchase.originalStartAt
        this.finishAt = appPurchase.finishAt
        this.amount = appPurchase.amount
        this.currency = appPurchase.currency
        this.skuCode = appPurchase.skuCode
        this.userId = appPurchase.userId
        this.gracePeriod = aResponse.gracePeriod
        this.trialPeriod = aResponse.trialPeriod
        this.os = appPurchase.os
        val state: Int? = appPurchase.priceChangeState
        val price: Double? = appPurchase.priceChangePrice
        val currency: String? = appPurchase.priceChangeCurrency
        // A price change is built only when state and price are present and the price-change
        // currency is non-blank. For example, a null state or a currency of " " leaves priceChange
        // null.
        if ((state != null) && (price != null) && (currency != null) && currency.isNotBlank()) {
            this.priceChange = Subscription.PriceChange(state, this.currency!!, price)
        } else {
            this.priceChange = null
        }
        this.badge = appPurchase.badge
    }

    /**
     * Copies the purchase fields but sets os to empty, so the platform reads as WEB, and never
     * sets a price change.
     */
    private constructor(aResponse: AccessResponse, purchase: Purchase) {
        this.id = purchase.id
        this.startDate = purchase.startAt
        this.originalStartDate = purchase.originalStartAt
        this.finishAt = purchase.finishAt
        this.amount = purchase.amount
        this.currency = purchase.currency
        this.skuCode = purchase.skuCode
        this.userId = purchase.userId
        this.gracePeriod = aResponse.gracePeriod
        this.trialPeriod = aResponse.trialPeriod
        this.os = ""
        this.priceChange = null
        this.badge = purchase.badge
    }

    /**
     * The state is compared with the State codes, so any value other than 0 or 1 counts as neither
     * accepted nor outstanding.
     */
    class PriceChange(val state: Int, val currency: String, val price: Double) {
        object State {
            const val OUTSTANDING: Int = 0
            const val ACCEPTED: Int = 1
        }

        val priceString: String
            get() {
                return BillingUtils.getPriceString(currency, price)
            }

        val isAccepted: Boolean
            get() {
                return this.state == State.ACCEPTED
            }

        val isOutstanding: Boolean
            get() {
                return this.state == State.OUTSTANDING
            }
    }

    /**
     * A null currency is passed as an empty string and a null amount as 0.0, so BillingUtils
     * always receives non-null arguments.
     */
    val priceString: String
        get() {
            return BillingUtils.getPriceString(this.currency ?: "", amount?.toDouble() ?: 0.0)
        }

    companion object {
        const val WHITE_LIST = "Whitelist"
        const val CORPORATE = "Corporate"

        /**
         * Checks grants in a fixed order (purchase, app purchase, whitelist, corporate) and uses
         * the first one present. With a null response or no grant it returns the empty
         * placeholder, so the result is never null despite the nullable return type.
         */
        fun getSubscriptionForAccessResponse(aResponse: AccessResponse?): Subscription? {
            return if (aResponse?.granted_by_purchase != null) Subscription(
                aResponse,
                aResponse.granted_by_purchase!!
            ) else if (aResponse?.granted_by_app_purchase != null) Subscription(
                aResponse,
                aResponse.granted_by_app_purchase!!
            ) else if (aResponse?.granted_by_whitelist != null) Subscription(
                aResponse,
                aResponse.granted_by_whitelist!!
            ) else if (aResponse?.granted_by_corporate != null) Subscription(
                aResponse,
                aResponse.granted_by_corporate!!
            ) else Subscription()
        }
    }
}
