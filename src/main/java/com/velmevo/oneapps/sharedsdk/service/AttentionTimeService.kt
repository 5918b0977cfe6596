/*
 * Measures how long each tracked view stays on screen in the foreground and posts that time, in
 * whole seconds, as JSON to a heartbeat URL chosen by brand and environment. A nested state object
 * holds the current view id, a monotonic start mark, the accumulated duration and a first-run
 * flag. trackView reports the previous view and starts timing the new one. Backgrounding sends the
 * running total, and foregrounding restarts the mark.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.configuration.getGlitrConfig
import com.velmevo.oneapps.sharedsdk.core.logger.Logger
import com.velmevo.oneapps.sharedsdk.core.model.AppInfo
import com.velmevo.oneapps.sharedsdk.core.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.model.attentiontime.AttentionTimeData

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AttentionTimeService(
    private val appInfo: AppInfo,
    private val brandInfo: BrandInfo,
    private val httpClient: HttpClient,
    private val logger: Logger?
) {
    private val state = AttentionTimeState()

    private val heartbeatUrl: String = getGlitrConfig(
        brand = brandInfo.brand,
        environment = appInfo.environment
    ).heartbeatUrl

    fun trackView(viewId: String?) {
        if (viewId == null) {
            logger?.logError("Error tracking heartbeat: viewId is null")
            return
        }
        // Reports the previous view before viewId is replaced, so its time is sent under its own
        // id.
        stop()
        state.viewId = viewId
        state.markNow()
    }

    fun appBackgrounded() {
        // Nothing is sent before any view is tracked. The duration is not cleared here, so later
        // sends for the same view report the running total. For example, a view shown for 10 s and
        // then backgrounded sends 10; if it is foregrounded and replaced 5 s later, it sends 15.
        if (state.firstRun) return
        stopTimerAndSendData()
    }

    fun appForegrounded() {
        // Resetting the mark keeps background time out of the next elapsed measurement.
        state.markNow()
    }

    private fun stop() {
        // On the first trackView there is no earlier view to report, so only the flag is cleared.
        if (state.firstRun) {
            state.firstRun = false
            return
        }
        stopTimerAndSendData()
        state.viewId = ""
        state.clearDuration()
    }

    private fun stopTimerAndSendData() {
        state.addElapsedTime()
            .also {
                sendData(
                    viewId = state.viewId,
                    elapsedTime = it.toLong(DurationUnit.SECONDS)
                )
            }
    }

    private fun sendData(
        viewId: String,
        elapsedTime: Long
    ) {
        // The post runs asynchronously, so callers return at once and failures are only logged.
        GlobalScope.launch {
            try {
                httpClient.post {
                    contentType(ContentType.Application.Json)
                    userAgent("")
                    url(heartbeatUrl)
                    setBody(
                        AttentionTimeData(
                            application = brandInfo.application,
                            appversion = appInfo.appVersion,
                            identifier = brandInfo.analyticsBrandCode,
                            heartbeats = elapsedTime,
                            id = viewId
                        )
                    )
                }
            } catch (ex: Throwable) {
                logger?.logError("Error tracking heartbeat: $ex")
            }
        }
    }

    class AttentionTimeState {
        private val state: AttentionTimeStateData = AttentionTimeStateData()

        var viewId: String
            get() = state.viewId
            set(value) {
                state.viewId = value
            }

        var firstRun: Boolean
            get() = state.firstRun
            set(value) {
                state.firstRun = value
            }

        fun markNow() = state.let {
            it.startedMark = TimeSource.Monotonic.markNow()
            it.startedMark
        }

        /**
         * Adds the time since the last mark to the total and returns the new total; the mark
         * itself is not moved.
         */
        fun addElapsedTime() = state.let {
            it.totalDuration += it.startedMark.elapsedNow()
            it.totalDuration
        }

        fun clearDuration() = state.let {
            it.totalDuration = Duration.ZERO
            it.totalDuration
        }

        data class AttentionTimeStateData(
            var startedMark: TimeMark = TimeSource.Monotonic.markNow(),
            var totalDuration: Duration = Duration.ZERO,
            var viewId: String = "",
            var firstRun: Boolean = true
        )
    }
}
