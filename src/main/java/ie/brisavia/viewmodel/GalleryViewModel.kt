/*
 * Supplies a gallery screen with the app config and with Cxense user and article segments as
 * LiveData. Each segment getter creates its LiveData on the first call, starts one coroutine in
 * viewModelScope to fill it, and returns that same object on later calls. Observers therefore see
 * a value only once the Cxense call completes.
 */
package ie.brisavia.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.tracking.Cxense
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These stay null until first requested, then cache the LiveData between calls.
     */
    private var cxenseUserSegmentsLiveData: MutableLiveData<List<String>>? = null
    private var cxenseArticleSegmentsLiveData: MutableLiveData<List<String>>? = null
    val appConfig: LiveData<AppConfig?>

    init {
        val appStateManager = AppStateManager.getInstance(application)
        appConfig = appStateManager.appConfig.asLiveData()
    }

    /**
     * @return LiveData<List<String>> for listening for changes to Cxense userSegmentIds
     */
    fun getCxenseUserSegments(): LiveData<List<String>> {
        if (cxenseUserSegmentsLiveData != null) {
            // The elvis only satisfies the nullability of the mutable field; after the non-null
            // check above, the cached object is what gets returned.
            return cxenseUserSegmentsLiveData ?: MutableLiveData()
        }

        cxenseUserSegmentsLiveData = MutableLiveData()
        viewModelScope.launch {
            cxenseUserSegmentsLiveData?.value =
                Cxense.getInstance().getUserSegmentIds()
        }
        return cxenseUserSegmentsLiveData ?: MutableLiveData()
    }

    /**
     * @return LiveData<List<String>> for listening for changes to Cxense article segments
     */
    fun getCxenseArticleSegments(appConfig: AppConfig, article: Article): LiveData<List<String>> {
        // Once cached, later calls return the first result whatever appConfig and article they
        // pass.
        if (cxenseArticleSegmentsLiveData != null) {
            return cxenseArticleSegmentsLiveData ?: MutableLiveData()
        }

        cxenseArticleSegmentsLiveData = MutableLiveData()
        viewModelScope.launch {
            cxenseArticleSegmentsLiveData?.value =
                Cxense.getInstance().getArticleSegments(appConfig, article)
        }
        return cxenseArticleSegmentsLiveData ?: MutableLiveData()
    }
}
