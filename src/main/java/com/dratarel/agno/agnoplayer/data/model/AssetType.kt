/*
 * Enumerates four asset kinds: LIVE, VOD, AUDIO and TTS.
 */
package com.dratarel.agno.agnoplayer.data.model

enum class AssetType {
    LIVE,
    VOD,
    AUDIO,
    TTS
}
