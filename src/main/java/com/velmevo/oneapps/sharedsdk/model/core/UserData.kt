package com.velmevo.oneapps.sharedsdk.model.core

/**
 * The user the tracking is sent for: logged in (UserInfo, CiamLoggedInUserInfo) or CIAM logged out.
 */
sealed interface UserData {
    sealed interface LoggedIn : UserData {
        var identityaccountid: String
        var subscriptionstatus: Int
        var subscriptiontype: String?
        var subscriptionid: String?
        var hashedidentityaccountid: String?
    }

    sealed interface LoggedOut : UserData
}
