package com.dratarel.agno.agnoplayer.player

enum class MediaSourceType {
    DEFAULT,
    DASH,
    HLS,
    SS
}
