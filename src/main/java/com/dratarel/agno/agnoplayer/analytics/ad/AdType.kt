/*
 * Marks an ad as linear or non-linear in AdBegin analytics events.
 */
package com.dratarel.agno.agnoplayer.analytics.ad

enum class AdType {
    LINEAR, NON_LINEAR
}
