/*
 * Builds a new BrandInfo subclass for a Brand and passes the environment on, so BrandInfo can
 * choose the www, preview or test web prefix. The when has no else branch, so it covers Brand
 * exhaustively and an added enum constant fails compilation until it is mapped here. Each call
 * returns a fresh instance.
 */
@file:JvmName("BrandKt")

package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Convert a [Brand] into a [BrandInfo] (set of constants for the brand):
 * de Standaard -> [DeStandaardBrandInfo]
 * - [environment] Used to determine the right weburl prefix
 */
public fun Brand.toBrandInfo(
    environment: Environment
): BrandInfo {
    return when (this) {
        Brand.GVA_BLUE -> GvaBlueBrandInfo(environment)
        Brand.GVA -> GvaBrandInfo(environment)
        Brand.HBVL_BLUE -> HbvlBlueBrandInfo(environment)
        Brand.HBVL -> HbvlBrandInfo(environment)
        Brand.NBO -> NboBrandInfo(environment)
        Brand.DSO -> DsoBrandInfo(environment)
        Brand.LIMNL -> LimNLBrandInfo(environment)
        Brand.INDO -> IndoBrandInfo(environment)
        Brand.FARMING -> FarmingBrandInfo(environment)
        Brand.BELTEL -> BelTelBrandInfo(environment)
        Brand.SW -> SwBrandInfo(environment)
        // TELEGRAAF2 gets TelBrandInfo; DeTelegraafBrandInfo is reached only through Brand.TEL.
        Brand.TELEGRAAF2 -> TelBrandInfo(environment)
        Brand.NHD -> NhdBrandInfo(environment)
        Brand.HD -> HdBrandInfo(environment)
        Brand.LD -> LdBrandInfo(environment)

        Brand.YC -> YcBrandInfo(environment)
        Brand.GE -> GeBrandInfo(environment)

        Brand.HUB -> HubBrandInfo(environment)
        Brand.WORT -> WortBrandInfo(environment)
        Brand.VL -> VirguleBrandInfo(environment)
        Brand.CO -> ContactoBrandInfo(environment)
        Brand.LT -> LuxTimesBrandInfo(environment)

        Brand.AZ -> AachenerZeitungBrandInfo(environment)

        Brand.DL -> DeLimburgerBrandInfo(environment)
        // DS and DSO give separate classes that share codes and host, differing in brand and
        // deeplink scheme.
        Brand.DS -> DeStandaardBrandInfo(environment)
        Brand.TEL -> DeTelegraafBrandInfo(environment)
    }
}
