/*
 * Comparator that orders Price objects by skuCode in natural ascending order using compareValues.
 */
package ie.brisavia.billing.sdk

import ie.brisavia.billing.flip_pay.models.Price

import java.util.Comparator

internal class FlipPayBillingSDKSortPricesBySkuCode<T> : Comparator<Price> {
    override fun compare(
        o1: Price,
        o2: Price,
    ) = compareValues(o1.skuCode, o2.skuCode)
}
