package com.dratarel.agno.agnoplayer.data.model.cim

/**
 * Describes the format of the ad. Values of the fields are unquoted.
 */
sealed class AdFormat(val value: Int) {

    /**
     * Prepare configuration for video format
     */
    class Video : AdFormat(1)

    /**
     * Prepare configuration for audio format
     */
    class Audio : AdFormat(2)
}
