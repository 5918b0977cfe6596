package ie.brisavia.widget

import android.content.DialogInterface
import java.io.Serializable

/**
 * Dialog button listener that can be kept in a Bundle along with the dialog that holds it.
 */
abstract class SerializableOnClickListener : DialogInterface.OnClickListener, Serializable
