/*
 * Application subclass that adds nothing to BaseApplication's startup besides a log tag.
 */
package ie.brisavia

class BrisaViaApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
    }

    companion object {
        val TAG: String = BrisaViaApplication::class.java.simpleName
    }
}
