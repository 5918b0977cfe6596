/*
 * Supplies consent JavaScript for web views. Each call launches a fetch in viewModelScope and
 * returns the shared LiveData at once, and the script is set on it when the fetch finishes.
 */
package ie.brisavia.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ie.brisavia.sdkmanager.SdkPrivacyManager

import kotlinx.coroutines.launch

class WebBrowserActivityViewModel : ViewModel() {
    private val TAG = "WebBrowserActivityViewM"
    private val _javascriptLiveData = MutableLiveData<String>()

    fun getConsentJavascript(): LiveData<String> {
        viewModelScope.launch {
            _javascriptLiveData.value =
                SdkPrivacyManager.getConsentManager().getWebViewConsentJavascript()
        }
        return _javascriptLiveData
    }
}
