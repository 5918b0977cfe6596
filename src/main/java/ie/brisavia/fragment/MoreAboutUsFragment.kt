/*
 * Shows the "About us" page of the more menu, with up to four buttons that each open a configured
 * web page in WebBrowserActivity. The whole page stays hidden until the app config flow emits a
 * non-null value, and each button is visible only when its URL in that config is non-blank. A tap
 * first records a navigation event with the button's label and then opens the page, titled with a
 * fixed string. The toolbar hides the more menu, pops back to the previous menu level, or opens
 * subscriptions.
 */
package ie.brisavia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.findNavController

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentMoreAboutUsBinding

import ie.brisavia.BrisaViaActivity
import ie.brisavia.WebBrowserActivity
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.AppConfig
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

@StabilityInferred(parameters = 0)
class MoreAboutUsFragment : Fragment() {
    lateinit var binding: FragmentMoreAboutUsBinding

    /**
     * Read fresh on each access, so click handlers use whatever config is current at tap time, not
     * the one seen at view creation.
     */
    private val config: AppConfig? get() = AppStateManager.getInstance().appConfig.value

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoreAboutUsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.ivLogo.visibility = View.GONE
        binding.toolbar.btnSectionTitle.visibility = View.VISIBLE
        binding.toolbar.tvSectionTitle.text = resources.getString(R.string.label_about_us)

        // The observer is tied to the view lifecycle; a null config hides the whole page, and a
        // non-null one shows it and sets each button's visibility.
        AppStateManager.getInstance().appConfig.asLiveData().observe(viewLifecycleOwner) { appConfig ->
            if (appConfig != null) {
                binding.root.visibility = View.VISIBLE
                configureUsingConfig(appConfig)
            } else {
                binding.root.visibility = View.GONE
            }
        }

        // Tracking runs before the URL check, so a tap is recorded even if no page opens.
        binding.btnOurStory.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(binding.btnOurStory.text.toString(), null, "ham")
            config?.aboutUsOurStoryUrl?.let { url ->
                launchBrowserActivityIntent(url, R.string.label_our_story)
            }
        }

        binding.btnOurJournalism.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(binding.btnOurJournalism.text.toString(), null, "ham")
            config?.aboutUsOurJournalismUrl?.let { url ->
                launchBrowserActivityIntent(url, R.string.label_our_journalism)
            }
        }

        binding.btnCorpSocialResp.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(binding.btnCorpSocialResp.text.toString(), null, "ham")
            config?.aboutUsCorporateUrl?.let { url ->
                launchBrowserActivityIntent(url, R.string.label_corp_social_responsibility)
            }
        }

        binding.btnContactUs.setOnClickListener {
            FirebaseAnalyticsManager.getInstance()
                .trackNavigationClick(binding.btnContactUs.text.toString(), null, "ham")
            config?.aboutUsContactUsUrl?.let { url ->
                launchBrowserActivityIntent(url, R.string.label_contact_us)
            }
        }

        // MORE MENU
        binding.toolbar.btnClose.setOnClickListener { (activity as? BrisaViaActivity)?.hideMoreMenu() }
        // The section title acts as a back control to the menu level below this one.
        binding.toolbar.btnSectionTitle.setOnClickListener { findNavController().popBackStack() }

        // Subscribe button visibility follows the shared flag for as long as the view lives.
        AppStateManager.getInstance().navSubscribeVisible.observe(viewLifecycleOwner) {
            binding.toolbar.btnSubscribe.visibility = if (it) View.VISIBLE else View.GONE
        }
        binding.toolbar.btnSubscribe.setOnClickListener {
            (activity as? BrisaViaActivity)?.navigateToSubscriptions()
        }
    }

    /**
     * Null or blank URLs do nothing. The extras "url", "title" and "inject_consent" are the keys
     * WebBrowserActivity is given.
     */
    private fun launchBrowserActivityIntent(url: String?, @StringRes toolbarTitleResId: Int) {
        if (!url.isNullOrBlank()) {
            val intent = Intent(requireContext(), WebBrowserActivity::class.java).apply {
                putExtra("url", url)
                putExtra("title", getString(toolbarTitleResId))
                putExtra("inject_consent", true)
            }
            startActivity(intent)
        }
    }

    private fun configureUsingConfig(config: AppConfig) {
        // Each button shows only for a non-null, non-blank URL, so a URL of "  " hides its button.
        // This matches the check in launchBrowserActivityIntent, so any visible button can open
        // its page.
        binding.btnOurStory.visibility = if (config.aboutUsOurStoryUrl != null &&  config.aboutUsOurStoryUrl?.isNotBlank() == true)  View.VISIBLE else View.GONE
        binding.btnOurJournalism.visibility = if (!config.aboutUsOurJournalismUrl.isNullOrBlank())  View.VISIBLE else View.GONE
        binding.btnCorpSocialResp.visibility = if (!config.aboutUsCorporateUrl.isNullOrBlank())  View.VISIBLE else View.GONE
        binding.btnContactUs.visibility = if (!config.aboutUsContactUsUrl.isNullOrBlank())  View.VISIBLE else View.GONE
    }
}
