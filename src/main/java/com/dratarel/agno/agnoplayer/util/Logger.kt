/*
 * Logging helpers that write to Logcat only when the level is DEBUG; the overloads without a level
 * pass SUPPRESS and therefore log nothing.
 */
package com.dratarel.agno.agnoplayer.util

import android.util.Log
import com.dratarel.agno.agnoplayer.player.LogLevel

internal fun debug(logLevel: LogLevel?, tag: String, message: String) {
    if (logLevel == LogLevel.DEBUG) {
        Log.d(tag, message)
    }
}

internal fun debug(tag: String, message: String) {
    debug(LogLevel.SUPPRESS, tag, message)
}

internal fun exception(logLevel: LogLevel?, tag: String, exception: Throwable) {
    if (logLevel == LogLevel.DEBUG) {
        Log.e(tag, exception.message ?: "", exception)
    }
}

internal fun exception(tag: String, exception: Throwable) {
    exception(LogLevel.SUPPRESS, tag, exception)
}

/**
 * Logs the message like the overloads above and then throws it, so a call never returns.
 */
internal fun exception(logLevel: LogLevel?, tag: String, message: () -> String): Nothing {
    // The message lambda is evaluated even when nothing is logged, because the thrown exception
    // carries it.
    val error = IllegalStateException(message())
    exception(logLevel, tag, error)
    throw error
}
