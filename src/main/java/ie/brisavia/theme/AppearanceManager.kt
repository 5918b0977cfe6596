/*
 * Fixes both brand colors; selected section-navigation line and text use the brand color in light
 * mode and white in dark.
 */
package ie.brisavia.theme

import androidx.compose.ui.graphics.Color

class AppearanceManager(darkTheme: Boolean) : BaseAppearanceManager(darkTheme, Color(0xFF005A5A), Color(0xFFD2DB5C)) {

    override val horizontalSectionNavSelectedLineColor: Color = lightAndDarkColor(brandColor, Color.White)

    override val horizontalSectionNavSelectedTextColor: Color = lightAndDarkColor(brandColor, Color.White)
}
