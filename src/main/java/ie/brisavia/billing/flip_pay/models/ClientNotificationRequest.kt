/*
 * Notification payload extending RequestBody; all seven fields are mutable, non-null and use
 * snake_case names.
 */
package ie.brisavia.billing.flip_pay.models

data class ClientNotificationRequest(
    var client_id: String,
    var level: String,
    var message: String,
    var object_type: String,
    var object_id: String,
    var device_type: String,
    var os: String
) : RequestBody()
