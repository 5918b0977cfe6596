/*
 * Builds two kinds of AlertDialog, a single OK dialog and a confirm/cancel dialog, both in the
 * MaterialDialogs style. Neither is cancelable, so back presses and outside taps do not close them
 * and the user must press a button. Both return the created dialog without showing it, so the
 * caller must call show().
 */
package ie.brisavia.builder

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import kotlin.jvm.JvmStatic

object DialogBuilder {

    @JvmStatic
    fun createOKDialog(
        message: String?,
        title: String?,
        listener: DialogInterface.OnClickListener?,
        context: Context
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.MaterialDialogs)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(false)
        // The optional listener runs before the dialog is dismissed, so it still receives the live
        // dialog and the button id.
        builder.setPositiveButton(context.getString(R.string.message_ok)) { dialog, which ->
            listener?.onClick(dialog, which)
            dialog.dismiss()
        }
        return builder.create()
    }

    @JvmStatic
    fun createConfirmCancelDialog(
        context: Context,
        message: String?,
        title: String?,
        confirmLabel: String?,
        onConfirmClickListener: DialogInterface.OnClickListener?,
        cancelLabel: String?,
        onCancelClickListener: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.MaterialDialogs)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(false)
        // Null or blank labels fall back to the default confirm and cancel strings from resources.
        builder.setPositiveButton(
            if (confirmLabel.isNullOrBlank()) {
                context.getString(R.string.message_confirm)
            } else {
                confirmLabel
            },
            onConfirmClickListener
        )
        builder.setNegativeButton(
            if (cancelLabel.isNullOrBlank()) {
                context.getString(R.string.message_cancel)
            } else {
                cancelLabel
            }
        ) { dialog, which ->
            onCancelClickListener?.onClick(dialog, which)
            dialog.dismiss()
        }
        return builder.create()
    }
}
