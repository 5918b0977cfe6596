/*
 * Publishes the ePaper subscription from the shared subscription repository as LiveData for the UI
 * to observe.
 */
package ie.brisavia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import ie.brisavia.billing.sdk.model.EPaperSubscription
import ie.brisavia.repository.SubscriptionRepository

class EPaperAccessViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = EPaperAccessViewModel::class.java.simpleName

    /**
     * asLiveData collects the repository flow only while observers are active, and the value may
     * be null.
     */
    val ePaperSubscription: LiveData<EPaperSubscription?> =
        SubscriptionRepository.getInstance().getEPaperSubscription()
            .asLiveData()
}
