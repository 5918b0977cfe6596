/*
 * Shows a subscriber onboarding popup with two buttons. Dismiss closes it. Discover more gets a
 * URL from a use case built with the current app config, opens that URL in a Custom Tab and then
 * closes the dialog.
 */
package ie.brisavia.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutSubscriberOnboardingPopupBinding
import ie.brisavia.manager.AppStateManager
import ie.brisavia.usecase.onboarding.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils

class SubscriberOnBoardingDialogFragment : DialogFragment() {

    private lateinit var binding: LayoutSubscriberOnboardingPopupBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets the layout's own background and shape show without
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside the dialog do not close it, so the user has to pick a button or press
        // back.
        dialog?.setCanceledOnTouchOutside(false)
        // Custom button clicks
        binding = LayoutSubscriberOnboardingPopupBinding.inflate(inflater, container, false)
        binding.btnOnBoardingDismiss.setOnClickListener {
            // Dismiss the dialog when user click on the 'Dismiss' button.
            dialog?.dismiss()
        }

        binding.btnOnBoardingDiscoverMore.setOnClickListener {
            // The config value is passed as it is, even when null, and the use case gets the
            // clicked view's context.
            val discoverMoreUrl = UserClickedDiscoverMoreOnBoardingUseCase(AppStateManager.getInstance().appConfig.value).invoke(it.context)
            ExternalBrowserUtils.openWithCustomTabs(it.context, discoverMoreUrl)
            // The dialog closes after the browser is launched, so it is gone when the user
            // returns.
            dialog?.dismiss()
        }
        return binding.root
    }

    companion object {
        const val TAG = "SubscriberOnBoardingFrag"
    }
}
