/*
 * Holds one program's metadata as a Parcelable value so it can travel through Android bundles and
 * intents, and turns an asset type into a numeric transmission type.
 */
package com.dratarel.agno.agnoplayer.data.model.cim

import android.os.Parcelable
import com.dratarel.agno.agnoplayer.data.model.AssetType
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code, so every field type must itself be parcelable; programId
 * and customParameters have no defaults and must always be passed.
 */
@Parcelize
data class CimPlayerData(
    val programId: String?,
    val partId: Int? = null,
    val transmissionChannel: String? = null,
    val transmissionStartTime: String? = null,
    val programGenre: ProgramGenre? = null,
    val programThematicCategory: String? = null,
    val series: String? = null,
    val programSeason: String? = null,
    internal val programPartialName: String? = null,
    internal val programProducer: String? = null,
    internal val typology: String? = null,
    internal val premiereDate: String? = null,
    internal val externalPremiereDate: String? = null,
    internal val quality: String? = null,
    internal val resolution: String? = null,
    val customParameters: Map<String, String>,
) : Parcelable {

    companion object {
        const val TRANSMISSION_TYPE_ON_DEMAND = 1
        const val TRANSMISSION_TYPE_LIVE = 2

        /**
         * The when has no else branch, so any new AssetType constant stops compilation until it is
         * mapped; LIVE yields 2, and AUDIO, VOD and TTS yield 1.
         */
        internal fun getTransmissionTypeFromAssetType(assetType: AssetType): Int {
            return when (assetType) {
                AssetType.AUDIO -> TRANSMISSION_TYPE_ON_DEMAND
                AssetType.VOD -> TRANSMISSION_TYPE_ON_DEMAND
                AssetType.LIVE -> TRANSMISSION_TYPE_LIVE
                AssetType.TTS -> TRANSMISSION_TYPE_ON_DEMAND
            }
        }
    }
}
