/*
 * Push campaign dialogs being shown or dismissed, and the segments the user saved.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.pushcampaign

interface PushCampaignEventTracker {
    fun pushCampaignDialogShown()
    fun pushCampaignDialogDismissed()
    fun pushCampaignSaveSegments(segments: List<String>)
    fun pushCampaignSettingsDialogShown()
    fun pushCampaignSettingsDialogDismissed()
}
