/*
 * Tests subscribing where, under Robolectric, no Play store exists: the billing SDK's package
 * check, the subscriptions screen reached from an article's metered wall or from the toolbar
 * Subscribe button, and purchases that reach the real BillingClient and stay unpaid. start waits
 * until SubscriptionRepository holds a packages answer. The screen's state is read as the HTML
 * last loaded into its WebView, and taps are made by calling that page's JavaScript interface
 * directly. logOut signs out after every test, because the sign-in manager keeps its state across
 * tests in the JVM.
 */
package ie.brisavia

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.galverex.app.R
import com.android.billingclient.api.SkuDetails
import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.Price
import ie.brisavia.billing.flip_pay.usecases.VerifyIAPPackagesUseCase
import ie.brisavia.billing.sdk.FlipPayBillingSDK
import ie.brisavia.fragment.MainFragment
import ie.brisavia.fragment.SubscriptionsFragment
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.util.JSONUtils
import ie.brisavia.webview.ArticleJavascriptInterface
import ie.brisavia.webview.JSArticleWebView
import ie.brisavia.webview.SubscriptionJavascriptInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SubscribeJobsTest {
    companion object {
        /**
         * Reading AppRun.server here brings the server up before the first test.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }
        /**
         * Text that the subscriptions page shows when the store gives no packages.
         */
        const val STORE_ERROR = "Subscriptions could not be loaded from the store"
        const val LOG_IN_LINK = "Already a subscriber? Log in"
        /**
         * Two FlipPay prices; the store details below match only sub.monthly.
         */
        const val PRICES = """[{"id": "pr1", "sku_code": "sub.monthly", "name": "Digital Monthly", "position": 1},
            {"id": "pr2", "sku_code": "sub.yearly", "name": "Digital Annual", "position": 2}]"""
        /** Play's product details for one FlipPay price, as a store would give them (there is no store here). */
        const val MONTHLY = """{"productId": "sub.monthly", "type": "subs", "price": "€9.99", "price_amount_micros": 9990000,
            "price_currency_code": "EUR", "subscriptionPeriod": "P1M", "title": "Digital Monthly", "description": ""}"""
    }

    /** The sign-in manager outlives each test's app in this JVM. */
    @After
    fun logOut() { GigyaManager.getInstance().logout("test", null); AppRun.settle(1) }

    /** The app started from the launcher, once the billing SDK has its package answer (FlipPay prices checked with Play). */
    private fun start(): BrisaViaActivity {
        // Launches the app from its launcher intent.
        val activity = AppRun.start().get()
        // A non-null packages value means the billing SDK has answered, whether with plans or with
        // an error.
        AppRun.settle { SubscriptionRepository.getInstance().getPackages().value != null }
        return activity
    }

    /** Opens the subscriptions screen from the Subscribe button on the metered wall of article a10005, as its page's button does. */
    private fun openFromMeteredWall(activity: BrisaViaActivity): WebView {
        // Opens article a10005 inline, which is the article whose page holds the metered wall.
        activity.openArticleWithId("a10005", Bridge.RelatedArticleType.INLINE)
        // The wall is the article web view whose loaded HTML calls showSubscriptionOverlay.
        fun wall() = AppRun.views(activity.window.decorView, JSArticleWebView::class.java).firstOrNull { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("showSubscriptionOverlay") == true }
        // Waits until that web view has loaded its HTML.
        AppRun.settle { wall() != null }
        (shadowOf(wall()!!).getJavascriptInterface("AndroidJSInterface") as ArticleJavascriptInterface).showSubscriptionOverlay()
        // A non-null page means the subscriptions screen has loaded its HTML and is no longer
        // showing its spinner.
        AppRun.settle { page(activity) != null }
        // Confirms that the overlay call navigated to the subscriptions destination.
        assertEquals(R.id.subscriptionsFragment, activity.navHostFragment.navController.currentDestination?.id)
        return subscriptionsView(activity)!!
    }

    private fun toolbarSubscribe(activity: BrisaViaActivity) =
        AppRun.fragments(activity.navHostFragment).filterIsInstance<MainFragment>().first().requireView().findViewById<View>(R.id.btnSubscribe)

    private fun subscriptionsView(activity: BrisaViaActivity) =
        AppRun.fragments(activity.navHostFragment).filterIsInstance<SubscriptionsFragment>().firstOrNull()?.view?.findViewById<WebView>(R.id.wvSubscriptions)

    /** The subscriptions screen's page HTML, once loaded (before that the screen shows its spinner). */
    private fun page(activity: BrisaViaActivity): String? = subscriptionsView(activity)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * The page's JavaScript interface, registered as AndroidJSInterface, is called directly to
     * mimic taps on the page.
     */
    private fun bridge(web: WebView) = shadowOf(web).getJavascriptInterface("AndroidJSInterface") as SubscriptionJavascriptInterface

    @Test
    fun withNoStoreTheSubscriptionsScreenSaysSoAndNoPurchaseCanStart() {
        val activity = start()
        val packages = SubscriptionRepository.getInstance().getPackages().value!!
        // With no store, the packages carry the SDK's Play Store error instead of plans.
        assertEquals(FlipPayBillingSDK.PLAY_STORE_ERROR, packages.error) // the real BillingClient finds no store
        // The package check still posts to the FlipPay access endpoint.
        assertTrue(AppRun.server.requests().any { it.startsWith("POST /flippay/api/access/inm/sub/app/") })
        // With no packages, the toolbar Subscribe button stays hidden.
        assertEquals(View.GONE, toolbarSubscribe(activity).visibility) // no packages: no toolbar Subscribe

        val web = openFromMeteredWall(activity)
        assertTrue(page(activity)!!.contains(STORE_ERROR))
        // The spinner is gone once the error page has loaded.
        assertEquals(View.GONE, (web.parent as View).findViewById<View>(R.id.pbLoading).visibility)

        bridge(web).purchaseSubscription(0) // the page has no package: the tap is dropped, nothing is bought
        AppRun.settle(3)
        // No toast, no app_purchases request and no subscription: the dropped tap has no effect.
        assertNull(ShadowToast.getLatestToast())
        assertFalse(AppRun.server.requests().any { it.contains("app_purchases") })
        assertFalse(SubscriptionRepository.getInstance().isSubscribed())
        assertEquals(R.id.subscriptionsFragment, activity.navHostFragment.navController.currentDestination?.id)
    }

    @Test
    fun theStoreErrorPageOffersALogInToALoggedOutReaderAndDropsItOnceLoggedIn() {
        val activity = start()
        val web = openFromMeteredWall(activity)
        // A logged-out reader sees the log-in link on the error page.
        assertTrue(page(activity)!!.contains(LOG_IN_LINK))

        // The page's log-in tap goes through the bridge.
        bridge(web).loginTapped()
        // Idling the looper lets the tap's posted work run before AppRun.signIn fills the Log in
        // form.
        shadowOf(Looper.getMainLooper()).idle()
        AppRun.signIn(AppRun.form("Log in"))
        // The page is reloaded after login without the link, and the wait ends once that happens.
        AppRun.settle(5) { page(activity)?.contains(LOG_IN_LINK) == false }
        assertTrue(AppStateManager.getInstance().loggedInStatus.value == true)
        // The store error remains, because logging in does not bring a store.
        assertTrue(page(activity)!!.contains(STORE_ERROR))
        assertFalse(page(activity)!!.contains(LOG_IN_LINK))
    }

    @Test
    fun aPackageChosenFromTheToolbarSubscribeGoesThroughTheRealBillingClientAndEndsUnpaid() {
        val activity = start()
        // Parses the FlipPay prices and checks them against the single store product MONTHLY.
        val prices = JSONUtils.convertToObject(PRICES, Array<Price>::class.java).toList()
        val plans = VerifyIAPPackagesUseCase().execute(listOf(SkuDetails(MONTHLY)), prices)
        // sub.yearly has no store details, so it stays unverified.
        assertEquals(listOf("sub.yearly"), plans.unverifiedPackages.map { it.skuCode }) // a price the store does not list is left out
        val sdkPlans = FlipPayBillingSDK.getInstance(null, null).subscriptionPlans
        val before = sdkPlans.value
        // Sets the SDK's plans to the verified monthly package. The finally block restores the old
        // value so later tests see the SDK as it was.
        sdkPlans.value = FlipPayResult(plans.verifiedPackages) // what Play's check of the FlipPay prices would give with a store
        try {
            val subscribe = toolbarSubscribe(activity)
            // The toolbar button shows once the plans are there.
            AppRun.settle(5) { subscribe.isShown }
            subscribe.performClick()
            AppRun.settle { page(activity) != null }
            // The monthly plan is offered at index 0 with its purchase call.
            assertTrue(page(activity)!!.contains("Digital Monthly") && page(activity)!!.contains("AndroidJSInterface.purchaseSubscription(0)"))
            // Neither the unverified annual plan nor the store error appears.
            assertFalse(page(activity)!!.contains("Digital Annual") || page(activity)!!.contains(STORE_ERROR))

            bridge(subscriptionsView(activity)!!).purchaseSubscription(0) // the real BillingClient finds no store: unpaid
            // The failed purchase ends with a toast, and the wait lasts until that toast appears.
            AppRun.settle(5) { ShadowToast.getLatestToast() != null }
            assertEquals("Purchase error", ShadowToast.getTextOfLatestToast())
            assertFalse(SubscriptionRepository.getInstance().isSubscribed())
            assertFalse(AppRun.server.requests().any { it.contains("app_purchases") })
            // The reader stays on the subscriptions screen after the failure.
            assertEquals(R.id.subscriptionsFragment, activity.navHostFragment.navController.currentDestination?.id)
        } finally { sdkPlans.value = before }
    }
}
