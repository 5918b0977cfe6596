/*
 * Labels which of four kinds of content the player is currently handling.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

enum class CurrentMediaType {
    ADS, VOD, LIVE, CAST_CONTENT
}
