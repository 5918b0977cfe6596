@file:JvmName("UserInfoKt")

package ie.brisavia.billing.flip_pay.models

/**
 * For example, "abcdef" becomes "***def". A uid of three or fewer characters is shown whole.
 */
fun UserInfo.toMaskedString(): String {
    // Only the last three characters of the uid are shown
    val maskedUid =
        if (uid.length > 3)
            "${"*".repeat((uid.length - 3))}${uid.substring((uid.length - 3))}"
        else
            uid
    // The signature and provider fields are printed as they are.
    return "UID=$maskedUid, " +
            "UIDSignature=$uidSignature, " +
            "signatureTimestamp=$signatureTimestamp, " +
            "provider=$provider, " +
            "providerId=$providerId"
}
