/*
 * Models a web purchase bound from JSON, covering who bought it, the item group, SKU and price it
 * covers, its start and finish times, and its amount and currency. Fields start as empty strings,
 * zero or null, so a key missing from the JSON leaves that default in place. Getters return the
 * fields as stored with no conversion.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Purchase {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("object")
    private String object = "";

    @JsonProperty("user_id")
    private String user_id = "";

    @JsonProperty("client_id")
    private String client_id = "";

    @JsonProperty("item_group_id")
    private String item_group_id = "";

    @JsonProperty("sku_code")
    private String sku_code = "";

    @JsonProperty("price_id")
    private String price_id = "";

    @JsonProperty("description")
    private String description = "";

    @JsonProperty("link")
    private String link = "";

    /**
     * Times are kept as raw strings and are never parsed in this class.
     */
    @JsonProperty("start_at")
    private String start_at = "";

    @JsonProperty("original_start_at")
    private String original_start_at = "";

    @JsonProperty("finish_at")
    private String finish_at = "";

    @JsonProperty("alias")
    private String alias = "";

    /**
     * A boxed Long starting at 0L, so an absent pin reads as 0, but an explicit JSON null stores
     * null.
     */
    @JsonProperty("pin")
    private Long pin = 0L;

    /**
     * Stored as a plain float with no scaling, unlike the micro-unit price string in the app
     * purchase model.
     */
    @JsonProperty("amount")
    private Float amount = 0.0f;

    @JsonProperty("currency")
    private String currency = "";

    @JsonProperty("created_at")
    private String created_at = "";

    @JsonProperty("duration_unit")
    private String duration_unit = "";

    @JsonProperty("duration")
    private Integer duration = 0;

    /**
     * Null unless the JSON includes a badge object.
     */
    @JsonProperty("badge")
    private Badge badge = null;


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

    public String getDescription() { return description; }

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

    public String getItemGroupId() {
        return item_group_id;
    }

    public String getLink() {
        return link;
    }

    public String getObject() {
        return object;
    }

    public String getOriginalStartAt() {
        return original_start_at;
    }

    public Long getPin() {
        return pin;
    }

    public String getPriceId() {
        return price_id;
    }

    public String getSkuCode() {
        return sku_code;
    }

    public String getStartAt() {
        return start_at;
    }

    public String getUserId() { return user_id; }
}
