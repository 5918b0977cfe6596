/*
 * Events of the email step that opens authentication: it being shown, and taps on continue, cancel
 * or contact us, each with a nullable article id and an EventEntryPoint.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.authenticationflow

import com.velmevo.oneapps.sharedsdk.eventtracker.constants.EventEntryPoint

interface AuthenticationFlowEventTracker {
    fun authShowInsertEmail(articleId: String?, entryPoint: EventEntryPoint)
    fun authEmailTapContinue(articleId: String?, entryPoint: EventEntryPoint)
    fun authEmailTapCancel(articleId: String?, entryPoint: EventEntryPoint)
    fun authEmailTapContactUs(articleId: String?, entryPoint: EventEntryPoint)
}
