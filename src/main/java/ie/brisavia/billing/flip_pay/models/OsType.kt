/*
 * Pairs each of the two mobile platforms with its lowercase name string.
 */
package ie.brisavia.billing.flip_pay.models

enum class OsType(val value: String) {
    ANDROID("android"),
    IOS("ios");
}
