/*
 * Public compile-time constant naming the UTM medium for referral links.
 */
package com.velmevo.oneapps.sharedsdk.core

public const val UTM_MEDIUM_REFERRAL = "referral"
