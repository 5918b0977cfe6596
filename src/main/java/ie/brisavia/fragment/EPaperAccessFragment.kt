/*
 * Shows a subscriber's e-paper access state and tells them how to open the reader app. On view
 * creation it checks whether the reader package can be launched and builds the how-to text to
 * match: either a link that opens the app or a text with a store link. It then observes the view
 * model's subscription and switches between loading, access and no-access layouts. A tap on the
 * launch link tries the app's launch intent first and falls back to its store page.
 */
package ie.brisavia.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentEpaperAccessBinding
import ie.brisavia.viewmodel.EPaperAccessViewModel

class EPaperAccessFragment : Fragment() {

    private lateinit var binding: FragmentEpaperAccessBinding

    /**
     * Scoped to this fragment, so the subscription data lives as long as the fragment and survives
     * configuration changes.
     */
    private val mEPaperSubscriptionViewModel: EPaperAccessViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is held so the observer below can reach the layout groups; the container
        // supplies layout params only and is not attached to.
        binding = FragmentEpaperAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (if ("ie.irishindependent.areader".isNotEmpty()) {
            // The package manager returns null when the package is not installed or has no
            // launcher activity, which selects the store-link text below.
            view.context.packageManager.getLaunchIntentForPackage("ie.irishindependent.areader")
        } else {
            null
        }).let { launchNewsstandIntent ->
            if (launchNewsstandIntent != null) {
                val epaperHowTextView: TextView = view.findViewById<TextView>(R.id.tvEpaperHowTo)
                setHowTextWithLaunchLink(epaperHowTextView, launchNewsstandIntent)
            } else {
                view.findViewById<TextView>(R.id.tvEpaperHowTo)
                    .setText(R.string.subscription_epaper_how_to_text_market_link)
            }

            // Without a link movement method, the spans in the text would not receive taps.
            view.findViewById<TextView>(R.id.tvEpaperHowTo).movementMethod =
                LinkMovementMethod.getInstance()
            // Bound to the view lifecycle, so updates stop when the view is destroyed. Null values
            // are ignored, leaving the current layout as it is.
            mEPaperSubscriptionViewModel.ePaperSubscription.observe(viewLifecycleOwner) {
                it?.let {
                    // Both branches hide the loading group. Only the access branch fills in the
                    // alias and PIN.
                    if (it.access) {
                        binding.clgLoading.visibility = View.GONE
                        binding.layoutEpaper.background =
                            ContextCompat.getDrawable(requireActivity(), com.cyratra.android.R.color.white)
                        binding.clgEPaperAccess.visibility = View.VISIBLE
                        binding.clgNoEpaperAccess.visibility = View.GONE
                        binding.tvUsername.text = it.alias
                        binding.tvPin.text = it.pin.toString()
                    } else {
                        binding.clgLoading.visibility = View.GONE
                        binding.clgEPaperAccess.visibility = View.GONE
                        binding.clgNoEpaperAccess.visibility = View.VISIBLE
                        binding.layoutEpaper.background =
                            ContextCompat.getDrawable(requireActivity(), R.color.white_e8)
                    }
                }
            }
        }
    }

    private fun setHowTextWithLaunchLink(textView: TextView, launchNewsstandIntent: Intent) {
        val spanned = HtmlCompat
            .fromHtml(
                textView.context.getString(R.string.subscription_epaper_how_to_text_launch_link),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        val spannableBuilder = SpannableStringBuilder(spanned)
        // Collects the URL spans that the HTML anchor tags produced; only the first one is
        // replaced.
        val clickableSpans = spannableBuilder.getSpans(0, spanned.length, URLSpan::class.java)
        val firstSpan = clickableSpans.firstOrNull()

        // The new span takes the first URL span's start, end and flags, so the same text range
        // becomes clickable but runs the intent logic instead of opening the URL.
        spannableBuilder.setSpan(object :
            ClickableSpan() {
            override fun onClick(widget: View) {
                // If starting the launch intent fails, it opens the store listing for the same
                // package instead.
                if (!launchNewsstandIntent(launchNewsstandIntent)) {
                    launchNewsstandIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=ie.irishindependent.areader")
                        )
                    )
                }
            }
        }, spannableBuilder.getSpanStart(firstSpan), spannableBuilder.getSpanEnd(firstSpan), spannableBuilder.getSpanFlags(
            firstSpan
        ))
        // Removal comes after setSpan because the range and flags are read from this span while it
        // is still attached. Leaving it would put a second click handler on the same text.
        spannableBuilder.removeSpan(firstSpan)

        textView.text = spannableBuilder
    }

    private fun launchNewsstandIntent(
        launchNewsstandIntent: Intent
    ): Boolean {
        // Any exception from startActivity, such as no matching activity, is turned into false so
        // the caller can try another intent.
        return try {
            startActivity(launchNewsstandIntent)
            true
        } catch (ex: Exception) {
            false
        }
    }

    companion object {
        val TAG = EPaperAccessFragment::class.java.simpleName

        /**
         * Creates a new instance of this fragment.
         *
         * @return A new instance of fragment EPaperAccess.
         */
        @JvmStatic
        fun newInstance(): EPaperAccessFragment {
            return EPaperAccessFragment()
        }
    }
}
