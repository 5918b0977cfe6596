/*
 * Flattens an AccessResponse into a Parcelable MeteredAccessResponse. The metered-paywall counters
 * are copied directly. Sku code, dates and user id come from whichever grant is present, checked
 * in the fixed order purchase, app purchase, whitelist, corporate. Missing strings become empty,
 * and descriptions keep only enabled entries.
 */
package ie.brisavia.billing.sdk.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize
import ie.brisavia.billing.flip_pay.models.AccessResponse

@Parcelize
data class MeteredAccessResponse(
    val access: Boolean,
    val itemsLimit: Int,
    val itemsUsed: Int,
    val itemUsed: Boolean,
    val message: String,
    val showItemsCount: Boolean,
    val itemsResetDate: String,
    val skuCode: String?,
    val originalStartDate: String?,
    val finishAt: String?,
    val userId: String?,
    val descriptions: List<String> = emptyList(),
    val summary: String = "",
    val limitExceededTitle: String = "",
    val limitExceededMessage: String = "",
    val limitApproaching: String = ""
) : Parcelable

/**
 * Returns null only when the receiver is null. For example, a custom field named
 * limit_exceeded_title with value "Out of articles" fills limitExceededTitle, while an absent
 * limit_approaching field gives "".
 */
fun AccessResponse?.toMeteredAccessResponse() : MeteredAccessResponse? {
    return this?.let {
        MeteredAccessResponse(
            it.access,
            it.meteredPaywallItemsLimit,
            it.meteredPaywallItemsUsed,
            it.isMeteredPaywallItemUsed,
            it.meteredPaywallMessage ?: "",
            it.isMeteredPaywallShowCounter,
            it.meteredPaywallResetDate ?: "",
            getSkuCode(it),
            getOriginalStartDate(it),
            getFinishAt(it),
            getUserId(it),
            getDescriptions(it) ?: emptyList(),
            it.meteredPrice?.summary ?: "",
            getCustomTextField(it, "limit_exceeded_title") ?: "",
            getCustomTextField(it, "limit_exceeded_msg") ?: "",
            getCustomTextField(it, "limit_approaching") ?: ""
        )
    }
}

/**
 * Returns the value of the first custom text field whose name matches exactly, or null if anything
 * along the chain is missing.
 */
private fun getCustomTextField(response: AccessResponse?, name: String): String? {
    return response
        ?.meteredPrice
        ?.customTextFields
        ?.find { it.name == name }
        ?.value
}

/**
 * Keeps the text of enabled entries in order, dropping disabled entries and null text; for
 * example, [(true,"A"),(false,"B"),(true,null)] gives ["A"].
 */
private fun getDescriptions(response: AccessResponse?): List<String>? {
    val enabledDescriptions = response?.meteredPrice?.descriptions
        ?.mapNotNull { if (it.enabled) it.text else null }
    return enabledDescriptions
}

/**
 * Earlier branches win, so a response granted by both purchase and whitelist reports the purchase
 * skuCode; whitelist and corporate grants get fixed labels.
 */
private fun getSkuCode(response: AccessResponse?): String? {
    return when {
        response?.granted_by_purchase != null -> response.granted_by_purchase?.skuCode
        response?.granted_by_app_purchase != null -> response.granted_by_app_purchase?.skuCode
        response?.granted_by_whitelist != null -> "Whitelist"
        response?.granted_by_corporate != null -> "Corporate"
        else -> null
    }
}

// Whitelist and corporate access have no real dates, so fixed placeholder timestamps are used
private fun getOriginalStartDate(response: AccessResponse?): String? {
    return when {
        response?.granted_by_purchase != null -> response.granted_by_purchase?.originalStartAt
        response?.granted_by_app_purchase != null -> response.granted_by_app_purchase?.originalStartAt
        response?.granted_by_whitelist != null -> "0000-00-00T00:00:00Z"
        response?.granted_by_corporate != null -> "1111-11-11T11:11:11Z"
        else -> null
    }
}

/**
 * Uses the same precedence and placeholders as getOriginalStartDate, so whitelist and corporate
 * grants get identical start and finish values.
 */
private fun getFinishAt(response: AccessResponse?): String? {
    return when {
        response?.granted_by_purchase != null -> response.granted_by_purchase?.finishAt
        response?.granted_by_app_purchase != null -> response.granted_by_app_purchase?.finishAt
        response?.granted_by_whitelist != null -> "0000-00-00T00:00:00Z"
        response?.granted_by_corporate != null -> "1111-11-11T11:11:11Z"
        else -> null
    }
}

/**
 * Every grant type supplies its own userId here, with the same precedence.
 */
private fun getUserId(response: AccessResponse?): String? {
    return when {
        response?.granted_by_purchase != null -> response.granted_by_purchase?.userId
        response?.granted_by_app_purchase != null -> response.granted_by_app_purchase?.userId
        response?.granted_by_whitelist != null -> response.granted_by_whitelist?.userId
        response?.granted_by_corporate != null -> response.granted_by_corporate?.userId
        else -> null
    }
}
