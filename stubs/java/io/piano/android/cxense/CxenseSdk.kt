// Stand-in for the Piano cxense SDK (not served): a measurement service; takes the events and finds no user segments.
package io.piano.android.cxense

import io.piano.android.cxense.model.Event
import io.piano.android.cxense.model.UserIdentity

class CxenseSdk private constructor() {
    val configuration = CxenseConfiguration()
    val defaultUserId: String? = null

    fun pushEvents(vararg events: Event) {
    }

    fun getUserSegmentIds(identities: List<UserIdentity>, siteGroupIds: List<String>, callback: LoadCallback<List<String>>) {
        callback.onSuccess(emptyList())
    }

    companion object {
        private val instance = CxenseSdk()

        @JvmStatic
        fun getInstance(): CxenseSdk = instance
    }
}
