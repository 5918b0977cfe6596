/*
 * Models an in-app store purchase as bound from JSON, including its time span, price, SKU and an
 * optional pending price change. Most fields start as empty strings or zero, so absent keys read
 * as those defaults rather than null. The price-change fields and the badge start as null.
 * getPriceChangePrice turns the micro-unit price string into a decimal amount, and the other
 * getters return fields as stored.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.jetbrains.annotations.Nullable;

public class AppPurchase {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("object")
    private String object = "";

    @JsonProperty("user_id")
    private String user_id = "";

    @JsonProperty("client_id")
    private String client_id = "";

    @JsonProperty("created_at")
    private String created_at = "";

    @JsonProperty("device_type")
    private String device_type = "";

    @JsonProperty("os")
    private String os = "";

    @JsonProperty("start_at")
    private String start_at = "";

    @JsonProperty("original_start_at")
    private String original_start_at = "";

    @JsonProperty("finish_at")
    private String finish_at = "";

    @JsonProperty("alias")
    private String alias = "";

    /**
     * Primitive int, so an absent pin reads as 0.
     */
    @JsonProperty("pin")
    private int pin = 0;

    @JsonProperty("amount")
    private Float amount = 0.0f;

    @JsonProperty("currency")
    private String currency = "";

    @JsonProperty("sku_code")
    private String sku_code = "";

    @JsonProperty("duration_unit")
    private String duration_unit = "";

    @JsonProperty("duration")
    private Integer duration = 0;

    /**
     * These three start null so that callers can tell no price change was reported.
     */
    @JsonProperty("price_change_state")
    private Integer price_change_state = null;

    @JsonProperty("price_change_new_price_currency")
    private String price_change_new_price_currency = null;

    /**
     * Carried as a string counting millionths of the currency unit; getPriceChangePrice converts
     * it.
     */
    @JsonProperty("price_change_new_price_price_micros")
    private String price_change_new_price_micros = null;

    @JsonProperty("badge")
    private Badge badge = null;


    /**
     * Divides the parsed micros by one million, so "4990000" gives 4.99. A null, non-numeric or
     * out-of-range string makes parseLong throw, and the catch turns that into a null result.
     */
    public @Nullable Double getPriceChangePrice() {

        try {
            long price_micros = Long.parseLong(this.price_change_new_price_micros);
            // Casting to double before dividing keeps the fraction; long division would turn
            // 4990000 into 4.
            return (double)price_micros/1000000d;
        }
        catch (Exception e) {
            return null;
        }
    }

    public String getAlias() {
        return alias;
    }

    public Float getAmount() {
        return amount;
    }

    public Badge getBadge() {
        return badge;
    }

    public String getClientId() {
        return client_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeviceType() {return device_type; }

    public Integer getDuration() {
        return duration;
    }

    public String getDurationUnit() {
        return duration_unit;
    }

    public String getFinishAt() {
        return finish_at;
    }

    public String getId() {
        return id;
    }

    public String getObject() {
        return object;
    }

    public String getOriginalStartAt() {
        return original_start_at;
    }

    public String getOs() {
        return os;
    }

    public int getPin() {
        return pin;
    }

    public @Nullable String getPriceChangeCurrency() {
        return price_change_new_price_currency;
    }

    public @Nullable
    Integer getPriceChangeState() {
        return price_change_state;
    }

    public String getSkuCode() {
        return sku_code;
    }

    public String getStartAt() {
        return start_at;
    }

    public String getUserId() { return user_id; }
}
