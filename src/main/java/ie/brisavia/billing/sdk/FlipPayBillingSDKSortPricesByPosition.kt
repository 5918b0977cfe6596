/*
 * Comparator that orders Price objects by ascending position, for sorting calls such as
 * sortedWith.
 */
package ie.brisavia.billing.sdk

import ie.brisavia.billing.flip_pay.models.Price

import java.util.Comparator

internal class FlipPayBillingSDKSortPricesByPosition<T> : Comparator<Price> {
    override fun compare(
        o1: Price,
        o2: Price,
    ) = compareValues(o1.position, o2.position)
}
