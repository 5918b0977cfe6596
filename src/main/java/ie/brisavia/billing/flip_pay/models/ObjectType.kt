/*
 * Lists the kinds of object, each paired with a lowercase, underscore-separated string value, with
 * UNKNOWN as its own entry alongside the named kinds.
 */
package ie.brisavia.billing.flip_pay.models

enum class ObjectType(val value: String) {
    UNKNOWN("unknown"),
    PURCHASE("purchase"),
    REFUND("refund"),
    DISCOUNT_ASSIGNMENT("discount_assignment"),
    COMMISSION("commission"),
    CUSTOMER("customer"),
    ITEM_GROUP("item_group"),
    ITEM("item"),
    PRICE("price"),
    CLAIM("claim"),
    NOTE("note"),
    CLIENT_ADMIN("client_admin"),
    COUPON("coupon"),
    COUPON_CODE("coupon_code"),
    LOCATION_OVERRIDE("location_override"),
    CARD("card"),
    SUPPORT_TICKET("support_ticket"),
    SUPPORT_TICKET_NOTE("support_ticket_note");
}
