/*
 * Holds a user id, its signature and timestamp; provider fields default to null.
 */
package ie.brisavia.billing.flip_pay.models

data class UserInfo(
    var uid: String,
    var uidSignature: String,
    var signatureTimestamp: Long,
    var provider: String? = null,
    var providerId: String? = null
)
