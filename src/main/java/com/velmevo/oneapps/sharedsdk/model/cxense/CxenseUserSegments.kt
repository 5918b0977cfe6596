package com.velmevo.oneapps.sharedsdk.model.cxense

import kotlinx.serialization.Serializable

/**
 * These user segments are used to determine the segmentation of a user.
 */
@Serializable
data class CxenseUserSegments(
    /**
     * Segments of the user.
     */
    var segments: List<String>
)
