/*
 * Authenticates the user via flipPayApi, caches uid and result as currentAuthDetails, then clears
 * authJob.
 */
package ie.brisavia.billing.sdk

import ie.brisavia.billing.flip_pay.models.UserInfo

internal suspend fun FlipPayBillingSDK.fetchAuthDetails(userInfo: UserInfo) =
    userInfo.let {
        currentAuthDetails =
            FlipPayBillingSDK.FlipPayAuthDetails(it.uid, flipPayApi.authenticate(it))
        authJob = null
    }
