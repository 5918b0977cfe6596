/*
 * Immutable data holder for authentication fields; provider and providerId are the only nullable
 * values.
 */
package ie.brisavia.billing.flip_pay.models

data class AuthenticateRequest(
    val uid: String,
    val uidSignature: String,
    val signatureTimestamp: Long,
    val provider: String?,
    val providerId: String?,
    val clientId: String,
    val dt: Long,
    val deviceType: String,
    val os: String,
    val version: String
)
