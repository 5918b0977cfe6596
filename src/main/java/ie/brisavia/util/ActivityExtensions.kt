package ie.brisavia.util

import android.view.View

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.isSw

import kotlin.jvm.JvmOverloads

/**
 * Gives Java callers an overload that leaves out setStatusBar.
 */
@JvmOverloads
fun ComponentActivity.configureEdgeToEdge(
        view: View,
        setStatusBar: Boolean = true
) {
    // Enable edge-to-edge using Android X activity library
    enableEdgeToEdge()

    // Handle Light and Dark Mode status bar
    if (setStatusBar) {
        // Light appearance asks for dark status bar icons, used only when not isSw and not in dark
        // mode.
        WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightStatusBars = useLightStatusBars()
    }

    // Use the Window compat listener to handle Window insets changing
    ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
        val paddings = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
        )
        // Set the height of the view behind the status bar
        @IdRes val rsRes: Int = R.id.viewBehindStatusBar
        // When this view exists, it takes the top inset as its height and the root gets zero top
        // padding, so content is not pushed down twice.
        view.findViewById<View>(rsRes)?.apply {
            // A view with null layoutParams still takes this branch, so its height stays
            // unchanged.
            layoutParams?.height = paddings.top
        }?.also { statusBarBackgroundView ->
            // ...and add padding for left, right ,and bottom
            view.updatePadding(
                    left = paddings.left,
                    top = 0,
                    right = paddings.right,
                    bottom = paddings.bottom,
            )
            // Reassign the layout params so the new height is applied
            statusBarBackgroundView.layoutParams = statusBarBackgroundView.layoutParams
        } ?: run {
            // if no view behind status bar is found set all paddings
            view.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom)
        }
        // Child views receive no insets after this, so their own inset listeners will not see
        // them.
        WindowInsetsCompat.CONSUMED // Return the insets consumed
    }
}

private fun ComponentActivity.useLightStatusBars(): Boolean = !isSw() && !isInDarkMode()
