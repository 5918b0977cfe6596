package ie.brisavia.notifications.airship

/**
 * The app's side of the push service. It holds the user's consent for push, which the consent
 * manager sets when the Airship vendor choice changes.
 */
class AirshipNotifications private constructor() {

    var consent: Boolean = false

    companion object {
        private val instance = AirshipNotifications()

        @JvmStatic
        fun getInstance(): AirshipNotifications = instance
    }
}
