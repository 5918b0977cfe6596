package ie.brisavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ie.brisavia.tracking.Cxense
import kotlinx.coroutines.launch

/**
 * Generic fragment view model that just includes the cxense functionality.
 */
class BottomBannerFragmentViewModel : ViewModel() {
    /**
     * @return LiveData<List<String>> for listening for changes to Cxense userSegmentIds
     */
    fun getCxenseUserSegments(): LiveData<List<String>> {
        // Every call creates fresh LiveData and launches a new fetch, with no cache.
        val cxenseUserSegments: MutableLiveData<List<String>> = MutableLiveData()

        // The value stays unset until the fetch returns, and the fetch is cancelled if the view
        // model is cleared.
        viewModelScope.launch {
            cxenseUserSegments.value = Cxense.getInstance().getUserSegmentIds()
        }
        return cxenseUserSegments
    }
}
