/*
 * Lists the supported platforms, each with the text form held in data.
 */
package com.velmevo.oneapps.sharedsdk.helper

enum class DevicePlatform(val data: String) {
    IOS("iOS"),
    ANDROID("Android");
}
