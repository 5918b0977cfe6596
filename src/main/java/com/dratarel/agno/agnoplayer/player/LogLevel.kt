package com.dratarel.agno.agnoplayer.player

enum class LogLevel {
    SUPPRESS,
    DEBUG,
}
