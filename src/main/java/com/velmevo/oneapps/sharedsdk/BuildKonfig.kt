/*
 * Exposes the SDK version as a constant string.
 */
package com.velmevo.oneapps.sharedsdk

object BuildKonfig {
    val sdkVersion: String = "2.5.0"
}
