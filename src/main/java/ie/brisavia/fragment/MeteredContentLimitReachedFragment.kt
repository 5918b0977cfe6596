/*
 * Shows the blocker screen for when the metered article limit is reached, and sends the reader
 * either to subscriptions or to log in as someone else. getBundle packs the article and its state
 * into the arguments, onAttach reads them back into the two public fields, and onViewCreated wires
 * the buttons and the bottom text. The subscribe and close buttons, and the "Click here" link in
 * the bottom text, each start by popping this screen off the back stack. The subscribe path then
 * passes the same article and state on to SubscriptionsFragment.
 */
package ie.brisavia.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel

import kotlin.jvm.JvmStatic

@StabilityInferred(parameters = 0)
class MeteredContentLimitReachedFragment : Fragment() {
    /**
     * Filled from the arguments in onAttach; stays null when the fragment was created without
     * getBundle.
     */
    var article: Article? = null
    var articleState: SingleArticleFragmentViewModel.ArticleState? = null

    companion object {
        @JvmStatic
        fun getBundle(article: Article, articleState: SingleArticleFragmentViewModel.ArticleState?) = Bundle().apply {
            putParcelable(EXTRA_ARTICLE, article)
            putParcelable(EXTRA_ARTICLE_STATE, articleState)
        }

        private const val EXTRA_ARTICLE = "extra_article"
        private const val EXTRA_ARTICLE_STATE = "extra_article_state"

        const val FRAGMENT_TAG = "MeteredContentLimitReachedFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read in onAttach so both fields are set before onViewCreated's click handlers, which
        // read them only when tapped.
        article = arguments?.getParcelable(EXTRA_ARTICLE)
        articleState = arguments?.getParcelable(EXTRA_ARTICLE_STATE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reached_metered_limit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pop runs before the navigate, so the subscriptions screen replaces this blocker and
        // going back from it does not land here again.
        view.findViewById<Button>(R.id.btnSubscribe)?.setOnClickListener {
            findNavController().popBackStack()
            view.findNavController().navigate(
                R.id.action_global_subscriptionsFragment, SubscriptionsFragment.getBundle(
                    article = article, articleState = articleState
                )
            )
        }
        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            findNavController().popBackStack()
        }
        setupAlreadySubscriberTextView(view)
    }

    private fun setupAlreadySubscriberTextView(view: View) {
        view.findViewById<TextView>(R.id.tvBottomDescription)?.run {
            val tvBottomDescriptionText = GigyaManager.instance.getUserEmail()?.let { userEmail ->
                if (userEmail.isBlank()) {
                    view.context.getString(R.string.metered_content_switch_user_without_email)
                } else {
                    view.context.getString(R.string.metered_content_switch_user)
                        .replace("{registeredWithEmailText}", userEmail)
                }
            } ?: view.context.getString(R.string.metered_content_switch_user_without_email)
            // Both strings must contain the exact phrase "Click here"; the 10 added for the end
            // index is that phrase's length. For example, in "Not you? Click here" the start is 9
            // and the end is 19.
            val clickHereSubstringStartIndex = tvBottomDescriptionText.indexOf("Click here")
            val clickHereSubstringEndIndex = tvBottomDescriptionText.indexOf("Click here") + 10
            val tvBottomDescSpannableString = SpannableStringBuilder(tvBottomDescriptionText)
            // Three spans share one range: the click handler, an underline and a colour, so only
            // the phrase itself looks like a link and responds.
            tvBottomDescSpannableString.setSpan(
                getChangeUserClickableSpan(),
                clickHereSubstringStartIndex,
                clickHereSubstringEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvBottomDescSpannableString.setSpan(
                UnderlineSpan(),
                clickHereSubstringStartIndex,
                clickHereSubstringEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvBottomDescSpannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        view.context,
                        R.color.white_e8
                    )
                ),
                clickHereSubstringStartIndex,
                clickHereSubstringEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod, the TextView does not send taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
            text = tvBottomDescSpannableString
        }
    }

    /**
     * On tap, the order is: pop this screen, log out, record a login click tied to the article,
     * then open the login dialog. All of these use the same screen name, so the logout and login
     * are both credited to this blocker.
     */
    private fun getChangeUserClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(view: View) {
                findNavController().popBackStack()
                GigyaManager.instance.logout("metered-article-blocker-screen", null)
                FirebaseAnalyticsManager.getInstance()
                    .trackLoginClick(article, "", null, "metered-article-blocker-screen")
                GigyaManager.instance.showLoginDialog("", article, "metered-article-blocker-screen")
            }
        }
    }
}
