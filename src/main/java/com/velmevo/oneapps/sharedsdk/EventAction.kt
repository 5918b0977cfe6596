/*
 * Event action values: each constant's data string is sent as eventaction exactly as written, so
 * casing differs between constants.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class EventAction(val data: String) {
    CLICK("click"),
    HAMBURGER_CLICK("hamburgerclick"),
    HAMBURGER_ITEM_CLICK("hamburgeritemclick"),
    SWIPE_NEXT("SwipeNext"),
    SWIPE_PREVIOUS("SwipePrevious"),
    CHANGE_SETTINGS("ChangeSetting"),
    /**
     * These three name a content flow and are sent as actions, with the item as the label.
     */
    NEWS("Nieuws"),
    NEWSPAPER("DeKrant"),
    MY_NEWS("MijnNieuws"),
    SHOW("show"),
    NO_SHOW("noShow"),
    LOGIN("login"),
    SUBSCRIBE("subscribe"),
    EDITION("edition"),
    CALL("call"),
    WHATSAPP("whatsapp"),
    CLOSE("close")
}
