/*
 * Shows the settings screen. Each button logs a Firebase navigation click with its own label and
 * "ham", then opens the ad consent UI, starts an intent for the terms, the privacy statement or
 * the system notification settings, or calls back into BrisaViaActivity. The toolbar hides the
 * logo and shows a section title that pops the navigation back stack.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentMoreSettingsBinding
import ie.brisavia.BrisaViaActivity
import ie.brisavia.manager.AppStateManager
import ie.brisavia.sdkmanager.SdkPrivacyManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.IntentBuilder

class MoreSettingsFragment : Fragment() {
    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentMoreSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the root to container to the fragment manager, which adds
        // the returned view itself.
        binding = FragmentMoreSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbar.apply {
            ivLogo.visibility = View.GONE
            btnSectionTitle.visibility = View.VISIBLE
            tvSectionTitle.text = resources.getString(R.string.label_settings)
        }

        binding.btnAdPrivacy.setOnClickListener {
            val itemText = binding.btnAdPrivacy.text.toString()
            FirebaseAnalyticsManager.getInstance().trackNavigationClick(itemText, null, "ham")
            // Needs the host activity to be an AppCompatActivity, since this plain cast throws
            // otherwise.
            SdkPrivacyManager.getConsentManager().showConsentUi(requireActivity() as AppCompatActivity)
        }

        binding.btnTermsOfUse.setOnClickListener {
            val itemText = binding.btnTermsOfUse.text.toString()
            FirebaseAnalyticsManager.getInstance().trackNavigationClick(itemText, null, "ham")
            val intent = IntentBuilder.createTermsOfUseIntent(requireContext(), AppStateManager.getInstance().appConfig.value)
            // A null intent from the builder leaves the click with only its analytics event.
            if (intent != null) {
                startActivity(intent)
            }
        }

        binding.btnPrivacyStatement.setOnClickListener {
            val itemText = binding.btnPrivacyStatement.text.toString()
            FirebaseAnalyticsManager.getInstance().trackNavigationClick(itemText, null, "ham")
            val intent = IntentBuilder.createPrivacyStatementIntent(requireContext(), AppStateManager.getInstance().appConfig.value)
            if (intent != null) {
                startActivity(intent)
            }
        }

        binding.btnNotificationSettings.setOnClickListener {
            val itemText = binding.btnNotificationSettings.text.toString()
            FirebaseAnalyticsManager.getInstance().trackNavigationClick(itemText, null, "ham")
            // Failures to open the system settings are ignored
            runCatching {
                startActivity(IntentBuilder.createNotificationSystemSettingsIntent(requireContext()))
            }
        }

        // Safe cast, so outside BrisaViaActivity the close button does nothing.
        binding.toolbar.btnClose.setOnClickListener {
            (activity as? BrisaViaActivity)?.hideMoreMenu()
        }

        binding.toolbar.btnSectionTitle.setOnClickListener {
            // Returns to the previous destination in the navigation graph rather than closing the
            // menu.
            findNavController().popBackStack()
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so binding
        // is not touched after that. LiveData also delivers any current value when the view
        // becomes active.
        AppStateManager.getInstance().navSubscribeVisible.observe(viewLifecycleOwner) {
            binding.toolbar.btnSubscribe.visibility = if (it) View.VISIBLE else View.GONE
        }

        binding.toolbar.btnSubscribe.setOnClickListener {
            (activity as? BrisaViaActivity)?.navigateToSubscriptions()
        }
    }
}
