package com.velmevo.oneapps.sharedsdk.configuration

/**
 * The CIM (audience measurement) script identifier of a brand, handed to the CIM platform at init.
 */
sealed class CimConfig(val identifier: String) {
    fun toMap(): Map<String, Any> = mapOf("identifier" to identifier)
}

object GvaCimConfig : CimConfig("GVA_CIM_IDENTIFIER")
object HbvlCimConfig : CimConfig("HBVL_CIM_IDENTIFIER")
object NboCimConfig : CimConfig("NBO_CIM_IDENTIFIER")
object DsoCimConfig : CimConfig("DSO_CIM_IDENTIFIER")
