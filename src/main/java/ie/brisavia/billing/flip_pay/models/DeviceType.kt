/*
 * Device categories, each carrying a lowercase string in its value property.
 */
package ie.brisavia.billing.flip_pay.models

enum class DeviceType(val value: String) {
    NONE("none"),
    DESKTOP("desktop"),
    MOBILE("mobile"),
    TABLET("tablet"),
    APP("app"),
    TV("tv")
}
