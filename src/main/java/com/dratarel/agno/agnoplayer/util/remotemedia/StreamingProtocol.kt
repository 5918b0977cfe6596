/*
 * Lists the stream formats as Parcelable sealed subclasses: HLS, DASH, five progressive
 * resolutions and a 128k Mp3 stream.
 */
package com.dratarel.agno.agnoplayer.util.remotemedia

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Each config string is a key accepted by String.toStreamingProtocol, so converting it back yields
 * the same subclass.
 */
sealed class StreamingProtocol(val config: String) : Parcelable {

    @Parcelize
    class Hls: StreamingProtocol("hls")

    @Parcelize
    class Dash: StreamingProtocol("dash")

    @Parcelize
    class Progressive1080p: StreamingProtocol("1080p")

    @Parcelize
    class Progressive720p: StreamingProtocol("720p")

    @Parcelize
    class Progressive480p: StreamingProtocol("480p")

    @Parcelize
    class Progressive360p: StreamingProtocol("360p")

    @Parcelize
    class Progressive270p: StreamingProtocol("270p")


    @Parcelize
    class Mp3: StreamingProtocol("128k")
}
