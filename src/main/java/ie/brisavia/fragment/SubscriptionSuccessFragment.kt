/*
 * Shows a post-subscription overlay that offers login, registration or a dismissal link. Callers
 * build its arguments with getBundle, onCreate reads them back, and onCreateView binds the three
 * buttons and wires their clicks. Every click first pops this screen off the navigation back
 * stack. The dismissal link then shows the optional message, while the other two buttons record an
 * analytics event and open the matching GigyaManager dialog with the stored tracking URL and
 * article.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

/**
 * Argument keys written by getBundle and read in onCreate; both sides must use these same
 * constants or the values come back missing.
 */
private const val URL_EXTRA = "url"
private const val MAYBE_LATER_EXTRA = "maybeLater"
private const val ARTICLE_EXTRA = "article"

@StabilityInferred(parameters = 0)
class SubscriptionSuccessFragment : Fragment() {
    companion object {
        val TAG: String = "SubscriptionSuccessFragment"

        /**
         * Builds the arguments this fragment expects; article may be null, and onCreate then reads
         * back a null article.
         */
        @JvmStatic
        fun getBundle(
            trackingUrl: String,
            maybeLaterMessage: String,
            article: Article?
        ) = Bundle().apply {
            putString(URL_EXTRA, trackingUrl)
            putString(MAYBE_LATER_EXTRA, maybeLaterMessage)
            putParcelable(ARTICLE_EXTRA, article)
        }
    }

    /**
     * Filled in onCreate from the arguments, with a missing string stored as empty, so
     * maybeLaterClick tests for emptiness rather than null.
     */
    private lateinit var trackingUrl: String
    private lateinit var maybeLaterMessage: String
    private lateinit var maybeLaterButton: TextView
    private lateinit var registerButton: AppCompatButton
    private lateinit var loginButton: AppCompatButton
    private var article: Article? = null

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        arguments?.let {  bundle ->
            trackingUrl = bundle.getString(URL_EXTRA) ?: ""
            maybeLaterMessage = bundle.getString(MAYBE_LATER_EXTRA) ?: ""
            article = bundle.getParcelable(ARTICLE_EXTRA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_subscription_success_overlay, container, false)
        // The views must be looked up before configureViews runs, because it attaches listeners to
        // these lateinit fields.
        maybeLaterButton = rootView.findViewById(R.id.tv_maybe_later)
        registerButton = rootView.findViewById(R.id.btn_gigya_register)
        loginButton = rootView.findViewById(R.id.btn_gigya_login)
        configureViews()
        return rootView
    }

    private fun configureViews(){
        maybeLaterButton.setOnClickListener { maybeLaterClick(it) }
        loginButton.setOnClickListener { loginClick() }
        registerButton.setOnClickListener { registerClick() }
    }

    /**
     * The toast takes the clicked view's context because the screen is popped first. With an empty
     * message only the pop happens.
     */
    private fun maybeLaterClick(view: View) {
        findNavController().popBackStack()
        if(maybeLaterMessage.isNotEmpty()){
            val toast = Toast.makeText(view.context, maybeLaterMessage, Toast.LENGTH_LONG)
            // toast.view can be null, and the null-checked calls then skip centering so the toast
            // shows as it is.
            toast.view?.findViewById<View>(android.R.id.message)?.let {
                if (it is TextView) {
                    it.gravity = Gravity.CENTER
                }
            }
            toast.show()
        }
    }

    private fun loginClick(){
        findNavController().popBackStack()
        // The button's current label is sent as the item name, and the same
        // post-subscription-screen tag serves as both the analytics method and the login signup
        // source.
        FirebaseAnalyticsManager.getInstance().trackLoginClick(
            article,
            itemName = loginButton.text.toString(),
            itemUrl = null,
            method = "post-subscription-screen",
        )
        GigyaManager.getInstance().showLoginDialog(trackingUrl,
            article,
            signupSource = "post-subscription-screen")
    }

    private fun registerClick(){
        findNavController().popBackStack()
        FirebaseAnalyticsManager.getInstance().trackSignUpClick(
            article,
            itemName = registerButton.text.toString(),
            itemUrl = null,
            method = "post-subscription-screen",
        )
        GigyaManager.getInstance().showRegistrationDialog(
            trackingUrl,
            article,
            signupSource = "post-subscription-screen")
    }
}
