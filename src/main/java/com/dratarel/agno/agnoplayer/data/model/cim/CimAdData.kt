package com.dratarel.agno.agnoplayer.data.model.cim

import android.os.Parcelable
import com.gemius.sdk.stream.AdData
import kotlinx.parcelize.Parcelize

@Parcelize
data class CimAdData(

    /**
     * The type of ad that will be played during advertising breaks. Null is used as default value
     */
    val adType: AdType? = null,

    /**
     * Campaign classification, which is either an ISO 639-2/T code ('eng') or a user defined string.
     * Null is used as default value
     */
    val CampaignClassification: String? = null,

    /**
     * The resolution of the ad that will be played during advertising breaks, e.g. 720p.
     * Null is used as default value
     */
    val resolution: String? = null,

    /**
     * Values of custom parameters some of which might be necessary to run specific ad campaign
     */
    val customParameters: Map<String, String>

) : Parcelable {

    /**
     * SPOT and PROMO both become the CIM PROMO type, so the mapping cannot be reversed. A null
     * adType gives null rather than a default type.
     */
    internal fun convertAgnoAdTypeToCIMAdType(): AdData.AdType? {
        return when (adType) {
            AdType.SPOT, AdType.PROMO -> AdData.AdType.PROMO
            AdType.SPONSOR -> AdData.AdType.SPONSOR
            AdType.BREAK -> AdData.AdType.BREAK
            null -> null
        }
    }
}
