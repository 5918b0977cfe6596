/*
 * Builds stream measurement metadata from a PlayerItem and the ExoPlayer's state, and reports
 * programs, ads and program events to the SDK's Player. Each public method does nothing when
 * cimPlayer is null, and catches any exception and logs it with exception(TAG, e) so that playback
 * code calling it is never interrupted. The program ID uses the same fallback in onNewProgramData
 * and onNewProgramEvent, so events carry the ID that the program was registered under.
 */
package com.dratarel.agno.agnoplayer.data.model.cim

import android.content.Context
import android.net.Uri
import com.dratarel.agno.agnoplayer.data.model.AssetType
import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.exoplayer.TrackInfoResolver
import com.dratarel.agno.agnoplayer.player.mediasource.MediaSourceResolver
import com.dratarel.agno.agnoplayer.util.exception
import com.gemius.sdk.stream.AdData
import com.gemius.sdk.stream.EventProgramData
import com.gemius.sdk.stream.Player
import com.gemius.sdk.stream.ProgramData
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.android.exoplayer2.Player as ExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

class CimTracker(
    private val trackInfoResolver: TrackInfoResolver,
    private val mediaSourceResolver: MediaSourceResolver,
    val context: Context,
) {
    companion object {
        private val TAG: String = CimTracker::class.java.simpleName
    }

    /**
     * Fills a ProgramData from the item's cimData and the player, then registers it through
     * newProgram once every field is set.
     */
    fun onNewProgramData(cimPlayer: Player?, player: ExoPlayer?, playerItem: PlayerItem, trackSelector: DefaultTrackSelector) {
        cimPlayer?.let {
            try {
              val cimData = playerItem.cimData
              // Without a configured programId, only the last 64 characters of the identifier are
              // kept: an 80-character identifier loses its first 16, and a shorter one is used
              // whole.
              val programID = cimData?.playerData?.programId ?: playerItem.identifier.takeLast(64)
              val programData = ProgramData()
              programData.name = playerItem.itemTitle
              // Player duration is in milliseconds and is truncated to whole seconds, so 125400
              // becomes 125; with no player it is 0.
              programData.duration = ((player?.duration ?: 0L) / 1000).toInt()
              programData.programType = if (isPlayingAudioFile(playerItem, trackSelector)) ProgramData.ProgramType.AUDIO else ProgramData.ProgramType.VIDEO
              // Without an asset type: 2 for live items, 1 otherwise
              val transmissionType: Int = playerItem.assetType?.let { CimPlayerData.getTransmissionTypeFromAssetType(it) }
                ?: if (player?.isCurrentMediaItemLive == true) 2 else 1
              programData.transmissionType = transmissionType
              // Optional fields are copied only when present, so absent values leave whatever
              // ProgramData already holds.
              cimData?.playerData?.transmissionChannel?.let{ programData.transmissionChannel = it }
              cimData?.playerData?.transmissionStartTime?.let{ programData.transmissionStartTime = it }
              cimData?.playerData?.programThematicCategory?.let{ programData.programThematicCategory = it }
              cimData?.playerData?.series?.let{ programData.series = it }
              cimData?.playerData?.programSeason?.let{ programData.programSeason = it }
              cimData?.playerData?.programPartialName?.let{ programData.programPartialName = it }
              cimData?.playerData?.programProducer?.let{ programData.programProducer = it }
              cimData?.playerData?.typology?.let{ programData.typology = it }
              cimData?.playerData?.externalPremiereDate?.let{ programData.externalPremiereDate = it }
              cimData?.playerData?.quality?.let{ programData.quality = it }
              cimData?.playerData?.resolution?.let{ programData.resolution = it }
              // Every entry of the custom parameter map is added one by one.
              cimData?.playerData?.customParameters?.let { params ->
                  params.forEach { (key, value) ->
                      programData.addCustomParameter(key, value)
                  }
              }
              it.newProgram(programID, programData)
          } catch (e: Exception) {
                // Logged and swallowed, so a failed report leaves newProgram uncalled but does not
                // stop playback.
                exception(TAG, e)
            }
        }
    }

    /**
     * Builds AdData from the ad and the item's cimData ad settings, then registers it under the
     * ad's own ID.
     */
    fun onNewAdData(cimPlayer: Player?, ad: Ad, playerItem: PlayerItem?) {
        cimPlayer?.let {
            try {
                val adId = ad.adId
                val adData = AdData()
                adData.name = ad.title
                // The ad duration is a double in seconds and is truncated, so 15.8 becomes 15.
                adData.duration = ad.duration.toInt()
                playerItem?.cimData?.adData?.convertAgnoAdTypeToCIMAdType()?.let { adData.adType = it }
                playerItem?.cimData?.adData?.CampaignClassification?.let { adData.campaignClassification = it }
                // A content type such as "audio/mpeg" contains "Audio" ignoring case and gives
                // Audio; a null or video content type gives Video.
                adData.adFormat =
                    if (ad.contentType?.contains("Audio", ignoreCase = true) == true) AdFormat.Audio().value else AdFormat.Video().value
                // Quality is the VAST media size as width by height, for example "640x360".
                adData.quality = "${ad.vastMediaWidth}x${ad.vastMediaHeight}"
                playerItem?.cimData?.adData?.resolution?.let { adData.resolution = it }
                it.newAd(adId, adData)
            } catch (e: Exception) {
                exception(TAG, e)
            }
        }
    }

    /**
     * Sends a program event only when both the item and cimPlayer are present; volume and
     * resolution are set only when the caller passes them.
     */
    fun onNewProgramEvent(cimPlayer: Player?, playerItem: PlayerItem?, player: ExoPlayer?, eventType: Player.EventType, volume: Int? = null, resolution: String? = null) {
        playerItem?.let { item ->
            cimPlayer?.let {
                try {
                    val cimData = item.cimData
                    val programId = cimData?.playerData?.programId ?: item.identifier.takeLast(64)
                    // Content position excludes ad time and is converted to whole seconds. With no
                    // player it is 0.
                    val timestamp = ((player?.contentPosition ?: 0L) / 1000).toInt()
                    val eventProgramData = EventProgramData()
                    // Without a player, autoPlay is reported as false.
                    eventProgramData.autoPlay = player?.playWhenReady ?: false
                    eventProgramData.partID = cimData?.playerData?.partId
                    resolution?.let { res -> eventProgramData.resolution = res }
                    volume?.let { vol -> eventProgramData.volume = vol }
                    it.programEvent(programId, timestamp, eventType, eventProgramData)
                } catch (e: Exception) {
                    exception(TAG, e)
                }
            }
        }
    }

    /**
     * Checks in order: the asset type is AUDIO or TTS, then the selected tracks are audio only,
     * then the source URI is audio; the first true check ends the test.
     */
    private fun isPlayingAudioFile(playerItem: PlayerItem, trackSelector: DefaultTrackSelector): Boolean {
        return if (playerItem.assetType == AssetType.AUDIO || playerItem.assetType == AssetType.TTS || trackInfoResolver.isAudioOnly(trackSelector)) {
            true
        } else {
            // An item with no source counts as not audio.
            playerItem.playerItemSource?.let { mediaSourceResolver.isUriAudio(Uri.parse(it.src), context) } ?: false
        }
    }
}
