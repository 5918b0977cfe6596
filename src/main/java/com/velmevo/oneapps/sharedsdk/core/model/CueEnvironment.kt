/*
 * Pairs each environment with a base Environment and a tracking label; all except PROD map to
 * PREVIEW.
 */
package com.velmevo.oneapps.sharedsdk.core.model

enum class CueEnvironment(val baseEnvironment: Environment, val trackingName: String) {
    PROD(Environment.PROD, "prod"),
    STAGING(Environment.PREVIEW, "staging"),
    TEST(Environment.PREVIEW, "test"),
    DEVTEST(Environment.PREVIEW, "devtest")
}
