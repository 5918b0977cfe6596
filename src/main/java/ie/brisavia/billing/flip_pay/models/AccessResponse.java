/*
 * Holds the body of an access check as Jackson binds it from JSON, one field per snake_case key.
 * The access flag and the four granted_by_* objects say whether access was given and by which
 * route. The prices and suspended_purchase fields carry purchase data, and the metered_paywall_*
 * fields carry the counters and text of a metered paywall. Getters return the bound values
 * unchanged, and a few setters let calling code build or adjust an instance by hand.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class AccessResponse {

    /**
     * Primitive, so a response without this key reads as false (no access), not null.
     */
    @JsonProperty("access")
    private boolean access;

    @JsonProperty("object")
    private String object;

    @JsonProperty("alias")
    private String alias;

    /**
     * Boxed, so a missing pin stays null, unlike the primitive flags further down.
     */
    @JsonProperty("pin")
    private Long pin;

    @JsonProperty("prices")
    private ArrayList<Price> prices;

    /**
     * Each granted_by_* field is null unless the JSON carries that object, so callers must
     * null-check whichever route they read.
     */
    @JsonProperty("granted_by_purchase")
    private Purchase granted_by_purchase;

    @JsonProperty("granted_by_app_purchase")
    private AppPurchase granted_by_app_purchase;

    /**
     * The JSON key ends in _rule while the Java field and its getter do not; changing the
     * annotation's name would stop this field from binding.
     */
    @JsonProperty("granted_by_whitelist_rule")
    private Whitelist granted_by_whitelist;

    @JsonProperty("granted_by_corporate_account")
    private Corporate granted_by_corporate;

    @JsonProperty("coupon_applied")
    private boolean couponApplied;

    @JsonProperty("grace_period")
    private boolean gracePeriod;

    @JsonProperty("trial_period")
    private boolean trialPeriod;

    @JsonProperty("metered_paywall")
    private boolean meteredPaywall;

    /**
     * The limit and used counts are primitive ints, so a response without them gives 0 of 0.
     */
    @JsonProperty("metered_paywall_items_limit")
    private int meteredPaywallItemsLimit;

    @JsonProperty("metered_paywall_items_used")
    private int meteredPaywallItemsUsed;

    @JsonProperty("metered_paywall_item_used")
    private boolean meteredPaywallItemUsed;

    @JsonProperty("metered_paywall_message")
    private String meteredPaywallMessage;

    /**
     * Kept as the raw string; this class does no date parsing.
     */
    @JsonProperty("metered_paywall_reset_date")
    private String meteredPaywallResetDate;

    @JsonProperty("metered_paywall_show_counter")
    private boolean meteredPaywallShowCounter;

    @JsonProperty("metered_price")
    private MeteredPrice meteredPrice;

    @JsonProperty("suspended_purchase")
    private SuspendedPurchase suspended_purchase;

    @JsonProperty("custom_text_fields")
    private
    CustomTextField[] customTextFields;

    @Override
    public String toString() {
        // Lists most fields but leaves out suspended_purchase and custom_text_fields, and wraps
        // meteredPrice in quotes around that object's own toString output.
        return "AccessResponse{" +
                "access=" + access +
                ", object='" + object + '\'' +
                ", alias='" + alias + '\'' +
                ", pin=" + pin +
                ", prices=" + prices +
                ", granted_by_purchase=" + granted_by_purchase +
                ", granted_by_app_purchase=" + granted_by_app_purchase +
                ", granted_by_whitelist=" + granted_by_whitelist +
                ", granted_by_corporate=" + granted_by_corporate +
                ", couponApplied=" + couponApplied +
                ", gracePeriod=" + gracePeriod +
                ", trialPeriod=" + trialPeriod +
                ", meteredPaywall=" + meteredPaywall +
                ", meteredPaywallItemsLimit=" + meteredPaywallItemsLimit +
                ", meteredPaywallItemsUsed=" + meteredPaywallItemsUsed +
                ", meteredPaywallItemUsed=" + meteredPaywallItemUsed +
                ", meteredPaywallMessage='" + meteredPaywallMessage + '\'' +
                ", meteredPaywallShowCounter=" + meteredPaywallShowCounter +
                ", meteredPaywallResetDate='" + meteredPaywallResetDate + '\'' +
                ", meteredPrice='" + meteredPrice + '\'' +
                '}';
    }

    public boolean getAccess() {
        return this.access;
    }

    public String getAlias() {
        return this.alias;
    }

    public boolean getCouponApplied() {
        return this.couponApplied;
    }

    public @Nullable
    CustomTextField[] getCustomTextFields() {
        return this.customTextFields;
    }

    public boolean getGracePeriod() {
        return this.gracePeriod;
    }

    public AppPurchase getGranted_by_app_purchase() {
        return this.granted_by_app_purchase;
    }

    public Corporate getGranted_by_corporate() {
        return this.granted_by_corporate;
    }

    public Purchase getGranted_by_purchase() {
        return this.granted_by_purchase;
    }

    public Whitelist getGranted_by_whitelist() {
        return this.granted_by_whitelist;
    }

    public int getMeteredPaywallItemsLimit() {
        return meteredPaywallItemsLimit;
    }

    public int getMeteredPaywallItemsUsed() {
        return meteredPaywallItemsUsed;
    }

    public String getMeteredPaywallMessage() {
        return meteredPaywallMessage;
    }

    public String getMeteredPaywallResetDate() {
        return meteredPaywallResetDate;
    }

    public @Nullable MeteredPrice getMeteredPrice() { return this.meteredPrice; }

    public Long getPin() {
        return this.pin;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to its contents show up
     * here.
     */
    public ArrayList<Price> getPrices() {
        return this.prices;
    }

    public SuspendedPurchase getSuspended_purchase() {
        return this.suspended_purchase;
    }

    public boolean getTrialPeriod() {
        return this.trialPeriod;
    }

    /**
     * Reads the metered_paywall flag under a name that differs from the field.
     */
    public boolean isMeteredPaywallEnabled() {
        return this.meteredPaywall;
    }

    public boolean isMeteredPaywallItemUsed() {
        return meteredPaywallItemUsed;
    }

    public boolean isMeteredPaywallShowCounter() {
        return this.meteredPaywallShowCounter;
    }

    /**
     * Only six fields have setters (access, couponApplied, gracePeriod, object, prices,
     * trialPeriod); the rest are filled only through JSON binding.
     */
    public void setAccess(boolean access) {
        this.access = access;
    }

    public void setCouponApplied(boolean couponApplied) {
        this.couponApplied = couponApplied;
    }

    public void setGracePeriod(boolean gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public void setObject(String object) {
        this.object = object;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getPrices.
     */
    public void setPrices(ArrayList<Price> prices) {
        this.prices = prices;
    }

    public void setTrialPeriod(boolean trialPeriod) {
        this.trialPeriod = trialPeriod;
    }
}
