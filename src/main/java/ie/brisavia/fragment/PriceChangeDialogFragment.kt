/*
 * Shows a dialog about a subscription price change whose content follows the states emitted by
 * PriceChangeViewModel: Loading shows a spinner, ShowDetails fills in the name, old and new prices
 * and two HTML info texts, and Dismiss closes the dialog. The button labels and actions depend on
 * whether the price change is outstanding. In that case the user can proceed (which opens the
 * store) or postpone. Otherwise the user can accept, or manage the subscription (which also opens
 * the store). Every button logs an analytics event, dismisses the dialog and records the
 * interaction through PriceChangeManager.
 */
package ie.brisavia.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutPriceChangePromptBinding
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.pricechange.PriceChangeManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.usecase.UserClickedManagePlaySubscriptionUseCase
import ie.brisavia.util.DateUtils
import ie.brisavia.viewmodel.PriceChangeViewModel
import java.text.SimpleDateFormat
import java.util.Locale

class PriceChangeDialogFragment: DialogFragment()  {

    companion object {
        const val TAG = "PriceIncreaseDialogFragment"
    }

    private lateinit var binding: LayoutPriceChangePromptBinding
    private val viewModel: PriceChangeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible and
        // not the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // Outside taps and the back button cannot close the dialog, so it closes only through a
        // button or a Dismiss state.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        // The binding must be assigned here, before onViewCreated registers the observer, because
        // every state handler reads it.
        binding = LayoutPriceChangePromptBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle, so no updates reach the binding after the
        // view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, { newState ->
            when(newState) {
                is PriceChangeViewModel.PriceChangeState.Dismiss -> dialog?.dismiss()
                is PriceChangeViewModel.PriceChangeState.Loading -> {
                    binding.pbPriceChangeLoadingSpinner.visibility = View.VISIBLE
                    binding.clPriceChangeDetails.visibility = View.GONE
                }
                is PriceChangeViewModel.PriceChangeState.ShowDetails -> configureView(newState)
            }
        })
    }

    private fun configureView(newState: PriceChangeViewModel.PriceChangeState.ShowDetails) {
        // This undoes the Loading state, which had hidden the details and shown the spinner.
        binding.pbPriceChangeLoadingSpinner.visibility = View.GONE
        binding.clPriceChangeDetails.visibility = View.VISIBLE


        // A null name from the state falls back to a generic string resource.
        binding.tvSubscriptionName.text = newState.subscriptionName ?: getString(R.string.price_change_sub_name)

        binding.tvInfoText1.text = getInfoText1(newState)
        binding.tvInfoText2.text = getInfoText2(newState)

        binding.tvSubscriptionOldPrice.text = newState.oldPrice
        binding.tvSubscriptionNewPrice.text = newState.newPrice



        // An outstanding change uses the opt-in actions. Any other change uses the opt-out
        // actions.
        if (newState.priceChange.isOutstanding) {

            val btnOneText = getString(R.string.price_change_proceed)
            binding.btnOne.text = btnOneText
            binding.btnOne.setOnClickListener {
                FirebaseAnalyticsManager.getInstance().trackPriceChangeOptInProceedClick(
                    btnOneText,
                    null,
                    "price-change"
                )
                // The store opens first. The dialog is then dismissed and the interaction
                // recorded, so both store-opening buttons end the same way as the other buttons.
                openStore(newState.subscription)
                dismissAndTrackInteraction(newState.subscription)
            }

            val btnTwoText = getString(R.string.price_change_not_now)
            binding.btnTwo.text = btnTwoText
            binding.btnTwo.setOnClickListener {
                FirebaseAnalyticsManager.getInstance()
                    .trackPriceChangeOptInNotNow(btnTwoText, null, "price-change")
                dismissAndTrackInteraction(newState.subscription)
            }
        } else {
            val btnOneText = getString(R.string.price_change_accept)
            binding.btnOne.text = btnOneText
            binding.btnOne.setOnClickListener {
                FirebaseAnalyticsManager.getInstance().trackPriceChangeOptOutAcceptClick(
                    btnOneText,
                    null,
                    "price-change"
                )
                dismissAndTrackInteraction(newState.subscription)
            }

            val btnTwoText = getString(R.string.price_change_manage_subscription)
            binding.btnTwo.text = btnTwoText
            binding.btnTwo.setOnClickListener {
                FirebaseAnalyticsManager.getInstance().trackPriceChangeOptOutManageClick(
                    btnTwoText,
                    null,
                    "price-change"
                )
                openStore(newState.subscription)
                dismissAndTrackInteraction(newState.subscription)
            }
        }
    }

    /**
     * Shared by all four buttons, so every response both closes the dialog and records the
     * interaction for this SKU and its price change.
     */
    private fun dismissAndTrackInteraction(subscription: Subscription) {
        dismiss()
        // Record that the user responded to the price change prompt
        val priceChangeManager = PriceChangeManager(requireActivity().application)
        priceChangeManager.trackPriceChangeDialogInteraction(subscription.skuCode, subscription.getPriceChange())
    }


    private fun openStore(subscription: Subscription) {
        UserClickedManagePlaySubscriptionUseCase(subscription).invoke(requireActivity())

        FirebaseAnalyticsManager.getInstance().trackClickAppStore(
            getString(R.string.label_manage_play_subscription),
            null,
            "price-change"
        )

    }

    private fun getInfoText1(newState: PriceChangeViewModel.PriceChangeState.ShowDetails): Spanned {

        // Text supplied by the state takes priority. Otherwise the fallback resource is chosen by
        // the same isOutstanding flag used for the buttons.
        val infoText1 = newState.infoText1 ?: getString(if (newState.priceChange.isOutstanding) R.string.price_change_info_1_opt_in else R.string.price_change_info_1_opt_out)

        val subRenewableDateString = getSubRenewableDateString(newState.subscription)

        // The renewal-date placeholder is replaced before HTML parsing. If the date cannot be
        // produced, the placeholder becomes empty text rather than staying literal.
        return HtmlCompat.fromHtml(infoText1.replace("{subscriptionRenewalDate}", subRenewableDateString ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun getInfoText2(newState: PriceChangeViewModel.PriceChangeState.ShowDetails): Spanned {
        // This mirrors getInfoText1 with the second text and its own fallback resources.
        val infoText2 = newState.infoText2 ?: getString(if (newState.priceChange.isOutstanding) R.string.price_change_info_2_opt_in else R.string.price_change_info_2_opt_out)

        val subRenewableDateString = getSubRenewableDateString(newState.subscription)

        return HtmlCompat.fromHtml(infoText2.replace("{subscriptionRenewalDate}", subRenewableDateString ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Reformats finishAt from the yyyy-MM-dd'T'HH:mm:ss'Z' pattern into dd/MM/yyyy using the
     * device locale.
     */
    private fun getSubRenewableDateString( subscription: Subscription): String? {
        return try {
            // A null finishAt is passed as an empty string.
            val date = DateUtils.getDateFromString(subscription.finishAt ?: "", "yyyy-MM-dd'T'HH:mm:ss'Z'")
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)
        } catch (ex: Exception) {
            null
        }
    }
}
