/*
 * Holds the fields of a subscription request as a RequestBody, plus a fixed package name and a
 * label derived from it.
 */
package ie.brisavia.billing.flip_pay.models

data class SubscriptionRequest(
    var client_id: String,
    var device_type: String,
    var os: String,
    var product_id: String,
    var receipt_token: String,
    var href: String,
    var referrer: String
): RequestBody() {
    val package_name: String = "com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX"
    /**
     * Branches are tested in order and the first match wins; with the package_name above, the
     * first branch gives "Independent".
     */
    val creation: String = when {
        package_name.contains("com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX") -> "Independent"
        package_name.contains("com.galverex.farm.ireland") -> "Farming"
        package_name.contains("com.belfast.telegraph") -> "Belfast"
        else -> "Unknown"
    }
}
