/*
 * Plays a short one-shot vibration, 50 ms by default, only when the system haptic feedback setting
 * is on and the device reports a vibrator. The vibrator lookup and the vibrate call each branch on
 * API level, so the same call works on older and newer Android versions.
 */
package ie.brisavia.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object HapticUtils {

    @SuppressLint("MissingPermission")
    fun performHaptic(
        context: Context,
        duration: Long = 50
    ) {
        if (!hapticsEnabled(context)) return

        val vibrator = vibrator(context) ?: return
        if (!vibrator.hasVibrator()) return

        // API 26 and up take a VibrationEffect at default amplitude; older versions use the
        // deprecated duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(duration)
        }
    }

    /**
     * API 31 and up reach the vibrator through VibratorManager; a failed cast or a missing service
     * gives null, and performHaptic then returns early.
     */
    private fun vibrator(context: Context): Vibrator? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
                ?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }

    /**
     * A missing setting reads as 0, so haptics count as disabled.
     */
    private fun hapticsEnabled(context: Context): Boolean =
        Settings.System.getInt(
            context.contentResolver,
            Settings.System.HAPTIC_FEEDBACK_ENABLED,
            0
        ) != 0


}
