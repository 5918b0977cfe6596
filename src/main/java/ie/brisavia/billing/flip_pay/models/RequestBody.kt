/*
 * Open base for request bodies; every instance carries one fixed version string.
 */
package ie.brisavia.billing.flip_pay.models

open class RequestBody {
    val version: String = "7.9.0(3872)"
}
