// Stand-in for the Gemius stream SDK (not served): a measurement player; takes the program, ad and event calls, sends nothing.
package com.gemius.sdk.stream

import android.content.Context

class Player(playerId: String, hitCollectorHost: String, scriptIdentifier: String, playerData: PlayerData) {
    enum class EventType { PLAY, PAUSE, STOP, SEEK, BUFFER, COMPLETE, BREAK, SKIP, CHANGE_RES, CHANGE_VOL }

    fun setContext(context: Context) {
    }

    fun newProgram(programId: String, programData: ProgramData) {
    }

    fun newAd(adId: String?, adData: AdData) {
    }

    fun programEvent(programId: String, offset: Int, eventType: EventType, data: EventProgramData) {
    }

    fun adEvent(programId: String, adId: String?, offset: Int, eventType: EventType, data: EventAdData) {
    }
}
