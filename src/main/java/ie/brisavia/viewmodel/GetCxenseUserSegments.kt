/*
 * Sets the given live data to the Cxense user segment IDs.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.MutableLiveData

import ie.brisavia.tracking.Cxense

internal suspend fun getCxenseUserSegments(livedata: MutableLiveData<List<String>>) {
    livedata.value = Cxense.getInstance().getUserSegmentIds()
}
