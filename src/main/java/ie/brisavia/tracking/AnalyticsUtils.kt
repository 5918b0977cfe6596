package ie.brisavia.tracking

import android.os.Bundle

/**
 * Turns the parameters of a web page's analytics event into a Firebase event bundle: whole numbers
 * become longs, other numbers doubles, null values are left out and everything else becomes text.
 */
fun Map<String, Any?>?.getBundleFromParamsMap(): Bundle {
    val bundle = Bundle()
    this?.forEach { (key, value) ->
        when (value) {
            null -> {}
            is Int, is Long, is Short, is Byte -> bundle.putLong(key, (value as Number).toLong())
            is Number -> bundle.putDouble(key, value.toDouble())
            else -> bundle.putString(key, value.toString())
        }
    }
    return bundle
}
