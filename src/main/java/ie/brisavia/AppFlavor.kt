/*
 * Closed set of four app variants, each a stateless singleton object.
 */
package ie.brisavia

sealed class AppFlavor {
    data object SundayWorld : AppFlavor()
    data object BelTel : AppFlavor()
    data object Indo : AppFlavor()
    data object Farming : AppFlavor()
}
