// Stand-in for the Piano cxense SDK (not served): a page view event, with the random id that marks it.
package io.piano.android.cxense.model

import java.util.UUID

class PageViewEvent private constructor() : Event() {
    val rnd: String = UUID.randomUUID().toString().replace("-", "")

    class Builder(siteId: String, pageName: String? = null) {
        fun setLocation(location: String?) = this

        fun addExternalUserIds(vararg ids: ExternalUserId) = this

        fun addCustomParameters(vararg parameters: CustomParameter) = this

        fun build() = PageViewEvent()
    }
}
