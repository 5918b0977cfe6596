// Stand-in for the Gemius stream SDK (not served): data about a program (video or audio).
package com.gemius.sdk.stream

class ProgramData {
    enum class ProgramType { AUDIO, VIDEO }

    var name: String? = null
    var duration: Int? = null
    var programType: ProgramType? = null
    var transmissionType: Int? = null
    var transmissionChannel: String? = null
    var transmissionStartTime: String? = null
    var programThematicCategory: String? = null
    var series: String? = null
    var programSeason: String? = null
    var programPartialName: String? = null
    var programProducer: String? = null
    var typology: String? = null
    var externalPremiereDate: String? = null
    var quality: String? = null
    var resolution: String? = null
    private val customParameters = HashMap<String, String>()

    fun addCustomParameter(key: String, value: String) {
        customParameters[key] = value
    }
}
