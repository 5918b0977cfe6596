/*
 * Asset kinds the player tells apart: VOD, PODCAST, LIVE and TTS.
 */
package com.dratarel.agno.agnoplayer.player

enum class AssetSourceType {
    VOD,
    PODCAST,
    LIVE,
    TTS,
}
