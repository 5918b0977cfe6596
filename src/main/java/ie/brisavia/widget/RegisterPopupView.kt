/*
 * Inflates the registration layout into this frame and wires both of its buttons through a
 * single-click guard. Each button logs an analytics click and then opens the matching register or
 * login dialog. Both handlers read the article last passed to setArticle at tap time. With no
 * article set, the dialogs get an empty URL and a null article.
 */
package ie.brisavia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutArticleRegistrationBinding
import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager

/**
 * Registration wall over an article (layout_article_registration): register, or log in with an
 * existing account. Shown by the article screen while the article state asks for registration.
 */
class RegisterPopupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The layout is attached to this frame during construction, so no more inflating is needed.
     */
    private val binding = LayoutArticleRegistrationBinding.inflate(LayoutInflater.from(context), this, true)
    private var article: Article? = null

    init {
        binding.btnGigyaRegister.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                FirebaseAnalyticsManager.getInstance().trackSignUpClick(article, binding.btnGigyaRegister.text.toString(), null, SIGNUP_SOURCE)
                GigyaManager.getInstance().showRegistrationDialog(article?.url ?: "", article, SIGNUP_SOURCE)
            }
        })
        binding.tvLogin.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                FirebaseAnalyticsManager.getInstance().trackLoginClick(article, binding.tvLogin.text.toString(), null, SIGNUP_SOURCE)
                GigyaManager.getInstance().showLoginDialog(article?.url ?: "", article, SIGNUP_SOURCE)
            }
        })
    }

    /**
     * This can be called after the listeners are set, because they read the field only when a tap
     * happens.
     */
    fun setArticle(article: Article?) {
        this.article = article
    }

    companion object {
        /**
         * Tags both the analytics events and the dialogs with the screen the prompt came from.
         */
        private const val SIGNUP_SOURCE = "article-screen"
    }
}
