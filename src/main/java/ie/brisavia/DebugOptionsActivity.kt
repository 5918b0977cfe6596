/*
 * Debug settings screen whose setup helpers each bind one view from ActivityDebugOptionsBinding to
 * a value in Prefs. Each view is first seeded from the stored value, and a listener then writes
 * every change back. As written, onCreate calls only finish, so the activity closes as soon as it
 * is created and shows no layout. Besides Prefs writes, the helpers show a restart warning toast,
 * update the WebView proxy setting, show the Airship channel ID and open the logger or puzzle
 * screen.
 */
package ie.brisavia

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewFeature

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityDebugOptionsBinding
import com.urbanairship.UAirship

import ie.brisavia.util.IntentBuilder
import ie.brisavia.util.Prefs
import ie.brisavia.util.Utils

class DebugOptionsActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "DebugOptionsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.finish()
    }

    /**
     * Starts the logger screen and then finishes this one, so pressing Back in the logger does not
     * return to the debug options.
     */
    private fun openLogger(view: View?) {
        this.startActivity(IntentBuilder.createLoggerIntent(this))
        this.finish()
    }

    private fun setupConfigCachingToggle(binding: ActivityDebugOptionsBinding) {
        // Setting isChecked before the listener is attached stops setup from writing the stored
        // value back and from showing the toast.
        binding.cbConfigCachingToggle.isChecked = Prefs.configCachingEnabled(this)
        binding.cbConfigCachingToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setConfigCachingEnabled(this, isChecked)
            // Shown on every change, whether the toggle is turned on or off.
            Toast.makeText(
                this,
                "Warning: Requires app restart to take effect",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupWebViewProxyOverride(binding: ActivityDebugOptionsBinding) {
        // Proxy override needs WebView support for the feature. Without it, both controls are
        // disabled, so the stored flag cannot be changed from this screen.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            binding.cbWebViewAvoidProxy.setChecked(Prefs.webviewProxyOverrideEnabled(this))
            binding.cbWebViewAvoidProxy.setOnCheckedChangeListener { buttonView, isChecked ->
                Prefs.setWebviewProxyOverrideEnabled(this, isChecked)
                // Re-reads the flag that was just written and passes it along with the application
                // context, which outlives this activity.
                Utils.setWebViewProxyOverride(
                    Prefs.webviewProxyOverrideEnabled(this.getApplicationContext()),
                    this.getApplicationContext()
                )
            }
            binding.ibProxyWebViewDescription.setOnClickListener { v ->
                AlertDialog.Builder(v.context).setMessage(
                    "Enabling this will stop any network requests from WebViews (mainly Articles) going to the proxy. \n\nThis was added primarily because WebView network requests were failing when using Auto-Proxy settings, requests weren't even making it to the proxy and chrome console shows error \"ERR_NO_SUPPORTED_PROXIES\"."
                )
                    .setPositiveButton("OK", null)
                    .create()
                    .show()
            }
        } else {
            // The checkbox is not seeded in this branch, so it does not reflect the stored value.
            binding.cbWebViewAvoidProxy.setEnabled(false)
            binding.ibProxyWebViewDescription.setEnabled(false)
        }
    }

    private fun setupDebugRowNumbersToggles(binding: ActivityDebugOptionsBinding) {
        binding.cbDebugRowNumbersToggle.setChecked(Prefs.debugSectionRowNumbersEnabled(this))
        binding.cbDebugRowNumbersToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setDebugSectionRowNumbersEnabled(this, isChecked)
        }

        // A separate flag from the section one above; each checkbox reads and writes only its own
        // Prefs value.
        binding.cbDebugRowNumbersArticleToggle.setChecked(
            Prefs.debugArticleParagraphNumbersEnabled(
                this
            )
        )
        binding.cbDebugRowNumbersArticleToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setDebugArticleParagraphNumbersEnabled(this, isChecked)
        }
    }

    private fun setupFirebaseProxy(binding: ActivityDebugOptionsBinding) {
        // Checkbox and address field are stored independently, so the address is kept even while
        // sending logs is switched off.
        binding.cbFirebaseLogProxyEnabled.setChecked(Prefs.getSendFirebaseLogsToProxy(this))
        binding.etFirebaseProxyAddress.setText(Prefs.getFirebaseProxyIp(this))
        binding.cbFirebaseLogProxyEnabled.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setSendFirebaseLogsToProxy(this, isChecked)
        }
        binding.etFirebaseProxyAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Saves the whole field text after every edit, including partial or empty addresses,
            // with no format check.
            override fun afterTextChanged(s: Editable?) {
                Prefs.setFirebaseProxyIp(this@DebugOptionsActivity, binding.etFirebaseProxyAddress.getText().toString())
            }
        })
    }


    private fun setupTeadsValidationMode(binding: ActivityDebugOptionsBinding) {
        binding.cbTeadsValidationModeEnabled.setChecked(Prefs.teadsValidationEnabled(this))
        binding.cbTeadsValidationModeEnabled.setOnCheckedChangeListener { buttonView, isChecked ->
            Prefs.setTeadsValidationEnabled(this, isChecked)
        }
    }


    private fun printDeviceInfo(binding: ActivityDebugOptionsBinding) {
        // Fetched fresh on each call, so the button below can refresh the shown ID if the channel
        // changes after the screen opens.
        val airshipChannelId = "Airship Channel ID: " + UAirship.shared().getChannel().getId()
        Log.d(TAG, airshipChannelId)
        binding.tvAirshipPushDevInfo.text = airshipChannelId
    }

    private fun setupAirshipPushInfo(binding: ActivityDebugOptionsBinding) {
        printDeviceInfo(binding)
        binding.btnGetAirshipPushDevInfo.setOnClickListener { view -> printDeviceInfo(binding) }
    }


    private fun setupPuzzles(binding: ActivityDebugOptionsBinding) {
        // Opens the puzzle test screen on top without finishing this one, unlike openLogger.
        binding.btnOpenPuzzles.setOnClickListener { view -> startActivity(Intent(this, PuzzleTestActivity::class.java)) }
    }
}
