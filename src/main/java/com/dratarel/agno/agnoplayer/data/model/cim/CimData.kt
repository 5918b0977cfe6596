package com.dratarel.agno.agnoplayer.data.model.cim

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Contains both player and breaks configuration data sent to CIMAnalytics
 */
@Parcelize
data class CimData(

    /**
     *  CIM player configuration data
     */
    val playerData: CimPlayerData?,
    /**
     *  CIM breaks configuration data
     */
    val adData: CimAdData?
) : Parcelable
