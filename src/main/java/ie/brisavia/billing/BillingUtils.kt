/*
 * Formats a price in the given currency code using the default locale's currency style.
 */
package ie.brisavia.billing

import java.text.NumberFormat
import java.util.Currency

object BillingUtils {

    fun getPriceString(currencyCode: String, price: Double): String {
        var formattedPrice = ""
        try {
            val formatter = NumberFormat.getCurrencyInstance()
            formatter.currency = Currency.getInstance(currencyCode)
            formattedPrice = formatter.format(price) ?: ""
        } catch (e: Exception) {

        }
        // Empty when the currency code is unknown or formatting throws.
        return formattedPrice
    }
}
