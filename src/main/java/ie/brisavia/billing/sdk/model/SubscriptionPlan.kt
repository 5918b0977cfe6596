/*
 * Pairs a Price with Play Store SkuDetails and derives display values from the SkuDetails alone:
 * price in currency units, formatted price, period wording, free-trial text and introductory-offer
 * details. Every property is a getter, so values are recomputed on each access and nothing is
 * cached.
 */
package ie.brisavia.billing.sdk.model

import com.android.billingclient.api.SkuDetails

import ie.brisavia.billing.BillingUtils
import ie.brisavia.billing.flip_pay.models.Price

import java.text.NumberFormat
import java.time.Period
import java.util.Currency

class SubscriptionPlan constructor(val flipPayProduct : Price, val iapProduct : SkuDetails)  {
    /**
     * Micros are millionths of the currency unit, so 4990000 becomes 4.99.
     */
    val price: Double
        get() = (iapProduct.priceAmountMicros / 1e6)

    val priceInCorrectCurrency: String
        get() = BillingUtils.getPriceString(iapProduct.priceCurrencyCode, price)

    val plainTextSubscriptionPeriod: String
        get() {
            // Only these five ISO 8601 codes get words; any other period yields an empty string,
            // which then shows up inside the two combined price strings below.
            return when(iapProduct.subscriptionPeriod){
                "P1W" -> "week"
                "P1M" -> "month"
                "P3M" -> "3 months"
                "P6M" -> "6 months"
                "P1Y" -> "year"
                else -> ""
            }

        }

    val freeTrialString: String?
        get() {
            val freeTrialPeriod = iapProduct.freeTrialPeriod
            return if(freeTrialPeriod != null){
                try {
                    // Period.parse throws on malformed text, and the catch turns that into null,
                    // so a bad trial period reads as no trial.
                    val period = Period.parse(freeTrialPeriod)
                    return if(period != null) getFreeTrialFormatString(period) else null
                } catch (e: Exception) {
                    return null
                }
            }else{
                null
            }
        }

    /**
     * True only when the trial period parses with a nonzero year, month or day part; "P1W" parses
     * as 7 days and gives "7-day".
     */
    fun hasFreeTrial() : Boolean {
        return freeTrialString != null
    }

    private fun getFreeTrialFormatString(period : Period) : String? {
        // The largest nonzero unit wins and the rest are dropped: "P1M15D" gives "1-month", and a
        // zero period gives null.
        return when {
            period.years > 0 -> {
                "${period.years}-year"
            }
            period.months > 0 -> {
                "${period.months}-month"
            }
            period.days > 0 -> {
                "${period.days}-day"
            }
            else -> {
                null
            }
        }
    }
    val priceIncludingSubscriptionPeriod: String
        get() = "$priceInCorrectCurrency/$plainTextSubscriptionPeriod"

    val billingPriceInfo: String
        get() {
            return "billed as one payment of $priceInCorrectCurrency per $plainTextSubscriptionPeriod"
        }

    val isYearly: Boolean
        get() {
            // Exact match only, so "P12M" is not yearly.
            return iapProduct.subscriptionPeriod == "P1Y"
        }

    fun hasIntroductoryOffer(): Boolean {
        // A blank formatted introductory price is taken to mean no offer.
        return iapProduct.introductoryPrice.isNotBlank()
    }

    fun getIntroductoryPeriodUnitString() : String {
        // Picks only the largest nonzero unit, always singular; zero periods and parse failures
        // give "".
        return try {
            val iso8601 = Period.parse(iapProduct.introductoryPricePeriod)

            if(iso8601 != null) {
                when {
                    iso8601.years > 0 -> {
                        "year"
                    }
                    iso8601.months > 0 -> {
                        "month"
                    }
                    iso8601.days > 0 -> {
                        "day"
                    }
                    else -> ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    val introductoryPrice: Double
        get() = (iapProduct.introductoryPriceAmountMicros / 1e6)

    /**
     * Formats with the default locale and the product's currency code; an unknown code makes
     * Currency.getInstance throw, returning "".
     */
    fun getIntroductoryPriceInCorrectCurrency(): String {
        try {
            val introductoryPrice = introductoryPrice
            val formatter = NumberFormat.getCurrencyInstance()
            formatter.currency = Currency.getInstance(iapProduct.priceCurrencyCode)
            return formatter.format(introductoryPrice)
        } catch (e: Exception) {
            return ""
        }
    }
}
