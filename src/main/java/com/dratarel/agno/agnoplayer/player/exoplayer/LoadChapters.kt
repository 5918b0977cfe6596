/*
 * Suspends while the WebVTT file at the item's chaptersUrl is parsed into cues. The parser is
 * built with the player's log level.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

import com.dratarel.agno.agnoplayer.data.model.PlayerItem
import com.dratarel.agno.agnoplayer.player.exoplayer.webvtt.WebVTTParser
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo

internal suspend fun loadChapters(player: AgnoExoMediaPlayer, item: PlayerItem): List<WebvttCueInfo> {
    return WebVTTParser(player.logLevel).getWebVTTCueInfoList(item.chaptersUrl)
}
