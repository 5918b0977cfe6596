/*
 * Defines the theme's default colors and fonts, each chosen once at construction from the
 * darkTheme flag through lightAndDarkColor, so an instance stays fixed to one mode. Subclasses
 * pass in the brand colors, must supply the two abstract navigation colors, and may override any
 * open value.
 */
package ie.brisavia.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontFamily

// List of appearance related properties
abstract class BaseAppearanceManager(val darkTheme: Boolean, val brandColor: Color, val altBrandColor: Color) {

    /**
     * Null in light mode so callers apply no filter; in dark mode it tints images white.
     */
    val whiteTintInDarkMode: ColorFilter? = if (darkTheme) ColorFilter.tint(Color.White) else null

    open val subsectionTitleFont: FontFamily = Fonts.nuachtSansWebMedium
    open val subsectionTitleUpperCase = false

    /**
     * Brand color in light mode, alternate brand color in dark mode.
     */
    open val subsectionPencilTint = lightAndDarkColor(brandColor, altBrandColor)

    open val newsCellBackgroundColor = lightAndDarkColor(Color.White, Colors.grey_22)
    open val newsCellSponsoredBackgroundColor: Color = lightAndDarkColor(Color(0xFFEAEAEA), Color(0xFF333333))

    open val carouselBackgroundColor = lightAndDarkColor(Color(0xFFF0F0F0), Color(0xFF2F2F2F))
    open val carouselNewsCellBackgroundColor = lightAndDarkColor(Color(0xFFE2E2E2), Color(0xFF3B3B3B))
    open val newsCellHeadlineFont: FontFamily = Fonts.nuachtSerifHeadlineWebMedium
    open val newsCellHeadlineColor = lightAndDarkColor(Color.Black, Color.White)
    open val newsCellSectionColor = lightAndDarkColor(Colors.grey_6, Colors.white_ca)
    open val newsCellTimestampTextColor = lightAndDarkColor(Color(0xA8000000), Colors.white_ca)
    open val newsCellSectionFont: FontFamily = Fonts.nuachtSansWebRegular

    /**
     * A getter rather than a stored value, so unless overridden it follows newsCellSectionColor,
     * including a subclass override of that property.
     */
    open val newsCellSponsoredTextColor get() = newsCellSectionColor

    open val newsCellThumbnailBackgroundColor: Color = lightAndDarkColor(Colors.grey_e5, Color(0xFF444444))
    open val newsCellThumbnailBorderColor: Color = lightAndDarkColor(Color.Black, Color.White)

    open val newsCellCustomProviderTitleBackgroundColor = lightAndDarkColor(Color(0xFFD8D8D8), Color(0xFF333333))
    open val newsCellCustomProviderTitleColor = lightAndDarkColor(Color.Black, Color.White)
    open val newsCellCustomProviderActionColor = lightAndDarkColor(brandColor, altBrandColor)
    open val newsCellCustomProviderTitleFont: FontFamily = Fonts.nuachtSansWebMedium
    open val newsCellCustomProviderActionFont: FontFamily = Fonts.nuachtSansWebRegular

    open val textColorPrimary = lightAndDarkColor(Color.Black, Color.White)
    open val newsCellTabularSectionFont: FontFamily = Fonts.nuachtSansWebMedium

    val swBlue = Color(0xFF2321E2)
    /**
     * Null unless a subclass supplies a font family.
     */
    open val swFontTempoHeavyCondensed: FontFamily? = null
    /**
     * Abstract, so every concrete manager must decide the selected navigation colors itself.
     */
    abstract val horizontalSectionNavSelectedLineColor: Color
    abstract val horizontalSectionNavSelectedTextColor: Color

    open val horizontalSectionNavFont: FontFamily = Fonts.nuachtSansWebRegular
    open val horizontalSectionNavSelectedFont: FontFamily = Fonts.nuachtSansWebMedium

    open val horizontalSectionNavTextColor = lightAndDarkColor(Color.Black, Color.White)
    open val searchBarBackground = lightAndDarkColor(Color(0xFFF7F7F7), Color(0xFF383B3F))
}

/**
 * Returns one of the two arguments according to the receiver's darkTheme; for example, with
 * darkTheme true, lightAndDarkColor(Color.Black, Color.White) gives Color.White.
 */
fun BaseAppearanceManager.lightAndDarkColor(lightColor: Color, darkColor: Color) = if (darkTheme) darkColor else lightColor
