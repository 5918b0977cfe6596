/*
 * Small Compose and View helpers: conditional modifier chaining, detaching a view, reading sp
 * dimensions and theme colors, and counting recompositions for debug logging.
 */
package ie.brisavia.util

import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.TextUnit

fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    // The lambda runs on a fresh Modifier and is appended with then, so a false condition leaves
    // the chain unchanged.
    return if (condition) then(modifier(Modifier)) else this
}

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * A dimension resource (declared in sp) as a font size.
 */
@Composable
@ReadOnlyComposable
fun getFontSize(@DimenRes id: Int): TextUnit = with(LocalDensity.current) { dimensionResource(id).toSp() }

@Composable
@ReadOnlyComposable
fun colorAttribute(@AttrRes color:Int): Color? {
    val value = TypedValue()
    // Returns null when the attribute does not resolve or when its data is 0.
    return if (LocalContext.current.theme.resolveAttribute(color, value, true) &&
        value.data != 0) Color(value.data) else null
}

@Composable
fun LogCompositions(tag: String, msg: String) {
    // The remembered counter survives recomposition, and SideEffect bumps it after each applied
    // composition, so the logged count excludes the current one.
    val ref = remember { Ref(0) }
    SideEffect { ref.value++ }
    Log.d(tag, "Compositions: $msg ${ref.value}")
}
