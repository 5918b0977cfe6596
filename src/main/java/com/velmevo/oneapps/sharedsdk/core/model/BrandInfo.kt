package com.velmevo.oneapps.sharedsdk.core.model

public sealed class BrandInfo(private val environment: Environment) {

    public abstract val analyticsBrandCode: String

    /**
     * Brand code used for the account consent string.
     * The account consent brand code depends on the brand group and doesn't necessarily correspond
     * to the analytics brand code.
     */
    public abstract val accountConsentBrandCode: String

    public abstract val brand: Brand
    public abstract val brandUrl: String
    public abstract val deeplinkUriScheme: String
    public val application: String = "news-app"
    /**
     * The trigger to show the account consent popup.
     */
    public abstract val accountConsentPopupTrigger: Int

    public val appUrl: String
        get() = "https://newsapp.${brandUrl}"

    public val domainUrl: String
        get() = "https://$weburlPrefix.${brandUrl}"

    public val weburlPrefix: String
        get() = when (environment) {
            Environment.DEV -> "test"
            Environment.PREVIEW -> "preview"
            Environment.PROD -> "www"
        }

    /**
     * Throws UnsupportedOperationException unless the consent code is "mhbe" or "mhli"; callers
     * must know the brand first.
     */
    public val accountConsentPurposeId: String get() {
        return when (accountConsentBrandCode) {
            "mhbe" -> "3392ebb4-aed8-4c33-ac7a-c22fa2a07848"
            "mhli" -> "294ddf7a-9af2-4c77-afd8-5fc0f69badaf"
            else -> throw UnsupportedOperationException("only the brand groups have a matched purpose")
        }
    }
}
