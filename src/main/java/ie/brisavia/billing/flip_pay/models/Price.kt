/*
 * Models a price record whose fields map one-to-one to JSON keys through Jackson annotations, with
 * most fields nullable and defaulting to null. Two values are derived rather than read directly:
 * currency turns the stored currency code into a symbol, and imageUrlDark picks a URL out of the
 * custom text fields. Several properties have private setters, and from outside the class the
 * badge changes only through the two premium methods.
 */
package ie.brisavia.billing.flip_pay.models

import com.fasterxml.jackson.annotation.JsonProperty

class Price {
    @JsonProperty("object")
    var `object`: String? = null

    @JsonProperty("id")
    var id: String = ""

    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("description")
    var description: String? = null

    @JsonProperty("description2")
    var description2: String? = null

    @JsonProperty("description3")
    private var description3: String? = null

    @JsonProperty("description4")
    private var description4: String? = null

    @JsonProperty("description5")
    private var description5: String? = null

    /**
     * The private setter means code outside the class can read position but cannot change it.
     */
    @JsonProperty("position")
    var position: Int? = null
        private set

    @JsonProperty("summary")
    var summary: String? = null

    @JsonProperty("currency")
    private var currencyCode: String? = null

    /**
     * Reads back as a symbol, not the stored code: exactly "GBP" gives "£", and anything else
     * gives "€", including null or "gbp". The setter stores its argument unchanged as the code.
     */
    var currency: String?
        get() {
            return if (currencyCode?.equals("GBP") == true) {
                "£"
            } else {
                "€"
            }
        }
        set(currencyCode) {
            this.currencyCode = currencyCode
        }

    @JsonProperty("amount")
    var amount: Float? = null

    @JsonProperty("gross_amount")
    var grossAmount: Float? = null

    @JsonProperty("price_to_display")
    var priceToDisplay: String? = null
        private set

    @JsonProperty("price_to_display_frequency")
    var priceToDisplayFrequency: String? = null
        private set

    @JsonProperty("tax_rate")
    var taxRate: Float? = null

    @JsonProperty("immediate_settlement")
    var immediateSettlement: Boolean? = null

    @JsonProperty("has_coupons")
    var hasCoupons: Boolean? = null

    @JsonProperty("sku_code")
    var skuCode: String? = null

    /**
     * Starts as an empty array rather than null, so it reads as no entries when no value has been
     * set.
     */
    @JsonProperty("descriptions")
    val descriptions = arrayOf<DescriptionObject>()

    @JsonProperty("badge")
    var badge: Badge? = null
        private set

    @JsonProperty("image_url")
    var imageUrl: String? = null
        private set

    @JsonProperty("custom_text_fields")
    val customTextFields = arrayOf<CustomTextField>()

    /**
     * Computed on first read and then kept. It takes the value of the first custom text field
     * whose name is exactly "dark_mode_img", or null when none matches, so later changes to the
     * fields are not picked up.
     */
    val imageUrlDark by lazy {
        val customTextFields2 =
            customTextFields.filter {
                it.name.equals("dark_mode_img", ignoreCase = false)
            }
        val darkImageUrl = if (customTextFields2.isEmpty()) null else customTextFields2[0].value
        darkImageUrl
    }

    /**
     * Replaces any existing badge with a new one that has premium set to true and its other flags
     * at Badge defaults. setPremiumPlusBadge does the same for premiumPlus, so after calling both
     * only the last call's flag remains.
     */
    fun setPremiumBadge() {
        val badge = Badge()
        badge.premium = true
        this.badge = badge
    }

    fun setPremiumPlusBadge() {
        val badge = Badge()
        badge.premiumPlus = true
        this.badge = badge
    }
}
