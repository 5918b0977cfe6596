/*
 * Shows a fixed onboarding panel in an article, built from an inflated layout that the base
 * ArticleNativeView wraps at full width and content height. All of its behaviour is wired in the
 * constructor: one button hands the tap to a dismiss use case, and the other asks a use case for a
 * value built from the app config and passes it to ExternalBrowserUtils.openWithCustomTabs. load
 * is not overridden, so the base no-op applies.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R

import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.usecase.onboarding.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.usecase.onboarding.UserDismissedOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.webview.NativeInsertJavascriptInterface

import kotlin.jvm.JvmOverloads

class ArticleNativeSubscriberOnBoarding @JvmOverloads constructor(
    val article: Article,
    val section: Section,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val bridge: Bridge,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.layout_subscriber_onboarding, null) as ViewGroup
) : ArticleNativeView(context, nativeInsert, mainView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)) {

    companion object {
        private const val TAG = "ArticleNativeSubscriberOnBoarding"
    }

    init {
        // A new use case is created on each tap, and it gets the tapped button's context rather
        // than the constructor's.
        mainView.findViewById<Button>(R.id.btnOnBoardingDismiss).setOnClickListener { it ->
            val userDismissedOnBoardingUseCase = UserDismissedOnBoardingUseCase()
            userDismissedOnBoardingUseCase.invoke(it.context)
        }

        mainView.findViewById<Button>(R.id.btnOnBoardingDiscoverMore).setOnClickListener {
            // The app config is read when the button is pressed, not at construction, so the use
            // case sees whatever AppStateManager holds at that moment.
            val userClickedDiscoverMoreOnBoardingUseCase = UserClickedDiscoverMoreOnBoardingUseCase(
                AppStateManager.getInstance().appConfig.value
            )
            ExternalBrowserUtils.openWithCustomTabs(it.context, userClickedDiscoverMoreOnBoardingUseCase(it.context))
        }
    }
}
