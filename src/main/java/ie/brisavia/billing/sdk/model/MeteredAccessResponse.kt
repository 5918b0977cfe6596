package ie.brisavia.billing.sdk.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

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
