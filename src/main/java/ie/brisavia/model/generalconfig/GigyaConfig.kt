package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Default Gigya config values are added here.
 */
class GigyaConfig {

    // If the relevant key is not found in config, default to false
    @JsonProperty("disableRegistrationLoginPromptInArticles")
    var isDisableRegistrationLoginPromptInArticles: Boolean = false
        /**
         * Private setter: callers can read this flag but never change it.
         */
        private set

    // If the relevant key is not found in config, default to false
    @JsonProperty("disableRegistrationLoginPromptOnAppStart")
    var isDisableRegistrationLoginPromptOnAppStart: Boolean = false
        private set

    // If the relevant key is not found in config, default to 0
    @JsonProperty(value = "overlayParagraphNumber")
    var overlayParagraphNumber: Int = 0
        private set

    /**
     * Stays null when the key is absent, whereas the three screen names below fall back to empty
     * strings.
     */
    @JsonProperty(value = "sessionCookieUrl")
    var sessionCookieUrl: String? = null
        private set

    @JsonProperty(value = "screenSetName")
    val screenSetName: String = ""

    @JsonProperty(value = "loginScreenName")
    val loginScreenName: String = ""

    @JsonProperty(value = "registrationScreenName")
    val registrationScreenName: String = ""
}
