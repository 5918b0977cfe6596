/*
 * Holds one bottom navigation entry's service name, title and icon references.
 */
package ie.brisavia.model.generalconfig

class BottomNavItem(
        val serviceName: String = "",
        val title: String = "",
        val icon: String = "",
        val iconPath: String = "")
