/*
 * Named, fully opaque color constants; several supply BaseAppearanceManager's light and dark
 * defaults.
 */
package ie.brisavia.theme

import androidx.compose.ui.graphics.Color

object Colors {

    val grey_22 = Color(0xFF222222)
    val grey_6 = Color(0xFF666666)
    val grey_e5 = Color(0xFFE5E5E5)
    val white_ca = Color(0xFFcacaca)

    val sw_red = Color(0xFFFF0D0D)
    val sw_blue = Color(0xFF2321E2)
}
