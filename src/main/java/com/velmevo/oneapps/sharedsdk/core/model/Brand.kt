/*
 * Lists every supported brand; Brand.toBrandInfo maps each constant to its BrandInfo subclass, so
 * a new constant needs a branch there.
 */
package com.velmevo.oneapps.sharedsdk.core.model

public enum class Brand {
    GVA_BLUE,
    GVA,
    HBVL_BLUE,
    HBVL,
    NBO,
    DSO,
    LIMNL,
    INDO,
    FARMING,
    BELTEL,
    SW,
    TELEGRAAF2,
    NHD,
    HD,
    LD,

    YC,
    GE,

    HUB,
    WORT,
    VL,
    CO,
    LT,

    AZ,

    DL,     // De Limburger
    DS,     // De Standaard
    TEL,    // De Telegraaf
}
