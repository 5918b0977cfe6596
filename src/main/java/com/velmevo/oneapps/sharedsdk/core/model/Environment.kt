/*
 * BrandInfo maps each to a web prefix; AppInfo falls back to data.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public enum class Environment(public val data: String) {
    PROD("prod"),
    PREVIEW("preview"),
    DEV("dev")
}
