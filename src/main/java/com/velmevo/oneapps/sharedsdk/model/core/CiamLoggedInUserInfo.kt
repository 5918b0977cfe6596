/*
 * Holds a logged-in user's account and subscription details in a serializable, mutable form; only
 * the account id and status are required.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import kotlinx.serialization.Serializable

@Serializable
public data class CiamLoggedInUserInfo(
    override var identityaccountid: String,
    override var subscriptionstatus: Int,
    override var subscriptiontype: String?,
    override var subscriptionid: String? = null,
    override var hashedidentityaccountid: String? = null
) : UserData.LoggedIn
