/*
 * Builds each font family from one bundled font resource, lazily on first access, so each family
 * is created once and then reused by every appearance manager.
 */
package ie.brisavia.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

object Fonts {
    val nuachtSansWebMedium by lazy { FontFamily(Font(R.font.nuacht_sans_web_medium)) }
    val nuachtSerifHeadlineWebMedium by lazy { FontFamily(Font(R.font.nuacht_serif_headline_web_medium)) }
    val nuachtSansWebRegular by lazy { FontFamily(Font(R.font.nuacht_sans_web_regular)) }
}
