/*
 * Holds the side-menu onboarding configuration in shared preferences and exposes two StateFlows:
 * whether onboarding should show and whether the menu notification dot should show. setConfig
 * replaces the config only when it is new or its from value changes, and in that case it re-arms
 * the dot. menuOpened uses up one display and clears the dot in preferences but leaves the flows
 * alone, so they only change on menuClosed. onBoardingClosed uses up all remaining displays at
 * once. A single shared instance is created by getInstance.
 */
package ie.brisavia.manager

import android.content.Context
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.model.generalconfig.provider.SideMenuConfiguration
import ie.brisavia.util.JSONUtils
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SideMenuManager private constructor(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)

    /**
     * Loaded before init runs, so the first updateStateFlows sees the persisted config.
     */
    private var sideMenuConfig: SideMenuConfiguration? = getSideMenuConfigFromPrefs()

    private val _showOnBoarding = MutableStateFlow(false)
    val showOnBoarding: StateFlow<Boolean> = _showOnBoarding

    private val _showMenuNotificationDot = MutableStateFlow(false)
    val showMenuNotificationDot: StateFlow<Boolean> = _showMenuNotificationDot

    init {
        updateStateFlows()
    }

    private fun updateStateFlows() {
        // Shows only while displays remain and the from instant is not in the future; e.g. 2
        // displays with from yesterday gives true, while from tomorrow or an unparseable from
        // gives false.
        _showOnBoarding.value = sideMenuConfig?.let {
            it.numberOfDisplaysUntilDismissed > 0 &&
                    it.getFromAsDateTimeInstant()?.isAfter(Instant.now())?.not() ?: false
        } ?: false

        // The stored flag defaults to cleared, so the dot can only appear after setConfig has
        // written false.
        if (!getSideMenuNotificationDotClearedFromPrefs()) {
            _showMenuNotificationDot.value = _showOnBoarding.value
        } else {
            _showMenuNotificationDot.value = false
        }
    }

    fun setConfig(newConfig: SideMenuConfiguration?) {
        // An incoming config with the same from is ignored, which keeps the locally decremented
        // display count.
        if (newConfig == null ||
            sideMenuConfig == null ||
            newConfig.from != sideMenuConfig?.from) {
            setSideMenuConfigInPrefs(newConfig)
            sideMenuConfig = newConfig
            setSideMenuNotificationDotClearedInPrefs(false)
            updateStateFlows()
        }
    }

    private fun getSideMenuConfigFromPrefs(): SideMenuConfiguration? {
        // The return inside let exits the function directly, and a parse failure yields null
        // instead of throwing.
        val returnVal = preferences.getString(SIDE_MENU_CONFIG_KEY, null)?.let { json ->
            return try {
                val obj = JSONUtils.convertToObject(json, SideMenuConfiguration::class.java)
                obj
            } catch (ex: Exception) {
                null
            }
        }
        return returnVal
    }

    private fun setSideMenuConfigInPrefs(sideMenuConfiguration: SideMenuConfiguration?) {
        sideMenuConfiguration?.let {
            preferences
                .edit()
                .putString(
                    SIDE_MENU_CONFIG_KEY,
                    JSONUtils.convertToJsonString(sideMenuConfiguration)
                )
                .apply()
        } ?: run {
            preferences
                .edit()
                .putString(
                    SIDE_MENU_CONFIG_KEY, ""
                )
                .apply()
        }
    }

    private fun getSideMenuNotificationDotClearedFromPrefs(): Boolean =
        preferences.getBoolean(SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY, true)

    private fun setSideMenuNotificationDotClearedInPrefs(cleared: Boolean) {
        preferences
            .edit()
            .putBoolean(SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY, cleared)
            .apply()
    }

    fun getOnBoardingItem(
        section: Section?
    ): SideMenuConfiguration.SideMenuOnBoardingItem? {

        val categoryName = section?.categoryName

        // A null section or a blank category name never matches a button.
        if (categoryName.isNullOrBlank()) {
            return null
        }

        // Picks the first button whose label equals the category, but only while onboarding is
        // showing and the from instant has been reached.
        val returnVal = sideMenuConfig?.let { config ->
            config.buttons?.firstOrNull {
                categoryName == it.label
            }?.let { button ->
                val fromInstant = config.getFromAsDateTimeInstant()
                if (showOnBoarding.value &&
                    fromInstant != null &&
                    !fromInstant.isAfter(Instant.now())) {
                    return@let button
                }
                null
            }?.let { button ->
                button
            }
        }
        return returnVal
    }

    fun menuOpened() {
        sideMenuConfig?.let {
            // Each opening decrements the count until it reaches zero, and the new value is
            // persisted straight away.
            if (it.numberOfDisplaysUntilDismissed > 0) {
                it.numberOfDisplaysUntilDismissed = it.numberOfDisplaysUntilDismissed.minus(1)
                setSideMenuConfigInPrefs(it)
                setSideMenuNotificationDotClearedInPrefs(true)
            }
        }
    }

    fun menuClosed() {
        updateStateFlows()
    }

    fun onBoardingClosed() {
        sideMenuConfig?.let {
            // Zeroing the count makes both flows false on the following update.
            it.numberOfDisplaysUntilDismissed = 0
            setSideMenuConfigInPrefs(it)
            updateStateFlows()
        }
    }

    companion object {

        private const val PREFS_KEY = "side_menu_prefs"
        private const val SIDE_MENU_CONFIG_KEY = "side_menu_config"
        private const val SIDE_MENU_NOTIFICATION_DOT_CLEARED_KEY =
            "side_menu_notification_dot_cleared"

        @JvmStatic
        fun getInstance(
            context: Context
        ): SideMenuManager {
            if (instance == null) {
                // Only the first context is used; later calls return the existing instance.
                instance = SideMenuManager(context)
            }
            return instance!!
        }

        private var instance: SideMenuManager? = null
    }

}
