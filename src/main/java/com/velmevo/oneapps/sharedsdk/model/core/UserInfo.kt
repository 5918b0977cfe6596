package com.velmevo.oneapps.sharedsdk.model.core

import kotlinx.serialization.Serializable

/**
 * User data given by the app through TrackingService.updateUserInfo.
 */
@Serializable
data class UserInfo(
    override var identityaccountid: String,
    override var subscriptionstatus: Int,
    var identityauthenticationlevel: Int,
    override var subscriptiontype: String?,
    override var subscriptionid: String?,
    var identityaccounttype: String?,
    override var hashedidentityaccountid: String? = null
) : UserData.LoggedIn
