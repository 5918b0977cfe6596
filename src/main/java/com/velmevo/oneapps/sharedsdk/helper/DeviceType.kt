/*
 * Sorts devices into tablet or phone, each with the text form held in data.
 */
package com.velmevo.oneapps.sharedsdk.helper

enum class DeviceType(val data: String) {
    TABLET("tablet"),
    PHONE("phone")
}
