/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.dratarel.agno.agnoplayer.player.exoplayer

abstract /* synthetic */ class AgnoExoMediaPlayerExternalSyntheticApiModelOutline0 {
}
