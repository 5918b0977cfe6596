/*
 * Public paywall states; several share the value "plus", so it doesn't identify the state.
 */
package com.velmevo.oneapps.sharedsdk

@Suppress("unused")
enum class PaywallType(val accessWallTypeValue: String) {
    NONE("none"),
    LOGGED_OUT("plus"),
    NEEDS_CONFIRMATION("plus"),
    NO_ACCESS("plus_limit"),
    USER_DEFINED("user_defined")
}
