/*
 * Tests how the FlipPay access status of a logged-in reader drives subscription state and UI: the
 * subscribed state, the payment-issue overlay in a grace period, the price-change prompt, the More
 * screen's manage button, and the status kept on disk. Tests log in through the user icon, then
 * call poll. poll sets the server's answer for the STATUS path and advances the main looper by the
 * configured retry minutes until the repository reads a new status that meets the test's
 * condition. reset restores a null answer and logs out, so each test begins NotSubscribed.
 * newProcess clears the repository singleton, as a new process would start without it.
 */
package ie.brisavia

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import ie.brisavia.fragment.MainFragment
import ie.brisavia.fragment.MoreFragment
import ie.brisavia.fragment.PriceChangeDialogFragment
import ie.brisavia.manager.AppStateManager
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository
import ie.brisavia.repository.SubscriptionRepository.SubscriptionStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubscriptionStatusJobsTest {
    companion object {
        /**
         * Reading AppRun.server here brings the server up before the first test.
         */
        @JvmStatic @BeforeClass fun server() { AppRun.server }

        /** The FlipPay access path of the subscription status of a logged-in reader (config flipPaySdk.itemCode "sub"). */
        const val STATUS = "sub/app/"

        /**
         * Builds an app_purchase JSON object. extra is placed just before its closing brace, which
         * is how priceChange adds its fields.
         */
        private fun appPurchase(extra: String = "") = """{"id":"ap1","object":"app_purchase","user_id":"u1","os":"android",
            "start_at":"2026-01-01T00:00:00Z","original_start_at":"2026-01-01T00:00:00Z","finish_at":"2027-01-31T00:00:00Z",
            "amount":9.99,"currency":"EUR","sku_code":"sub.monthly","badge":{"premium":true,"premium-plus":false}$extra}"""

        /** A paid Play subscription. */
        val PAID = """{"object":"access","access":true,"granted_by_app_purchase":${appPurchase()}}"""
        /** The same, its last payment failed: the store keeps it in its grace period. */
        val GRACE = """{"object":"access","access":true,"grace_period":true,"granted_by_app_purchase":${appPurchase()}}"""
        /** A price change of [state] (0 = outstanding, not yet accepted) to [micros] (millionths of a euro). */
        fun priceChange(state: Int, micros: String) = """{"object":"access","access":true,"granted_by_app_purchase":${appPurchase(
            ""","price_change_state":$state,"price_change_new_price_currency":"EUR","price_change_new_price_price_micros":"$micros"""")}}"""

        /** A subscription bought on the web (a FlipPay purchase, no Play store), in its grace period when [grace]. */
        fun web(grace: Boolean) = """{"object":"access","access":true,"grace_period":$grace,"granted_by_purchase":{"id":"p1","object":"purchase",
            "user_id":"u1","sku_code":"web.monthly","start_at":"2026-01-01T00:00:00Z","finish_at":"2027-01-31T00:00:00Z","amount":9.99,"currency":"EUR"}}"""
    }

    /**
     * A getter, not a stored value, so after newProcess each use gets the current singleton.
     */
    private val repo get() = SubscriptionRepository.getInstance()

    /** The sign-in manager, the repository and the stand-in's answer outlive each test's app in this JVM. */
    @After
    fun reset() {
        // A null answer means FlipPay reports no subscription from now on.
        AppRun.server.answerFlipPayAccess(STATUS, null)
        if (GigyaManager.getInstance().isLoggedIn()) GigyaManager.getInstance().logout("test", null)
        // Waiting for NotSubscribed keeps this test's status from leaking into the next one.
        AppRun.settle(5) { repo.getSubscribedStatus().value is SubscriptionStatus.NotSubscribed }
    }

    /** Logs in with the sign-in stand-in's account through the user icon and waits for the status read on login. */
    private fun logIn(activity: BrisaViaActivity) {
        // The old status object is kept so the wait below can detect the fresh read by identity.
        val old = repo.getSubscribedStatus().value
        activity.findViewById<View>(R.id.btnUserIcon).performClick()
        // Idling the looper lets the user icon's click open the sign-in form before it is filled.
        shadowOf(Looper.getMainLooper()).idle()
        AppRun.signIn(AppRun.form("Log in"))
        // !== is used because every read makes a new object, even when the status is equal.
        AppRun.settle(10) { repo.getSubscribedStatus().value !== old }
        // An extra second lets the UI observers react to the new status.
        AppRun.settle(1)
    }

    /**
     * The stand-in answers [answer] from now; lets the repository's next poll (retryTimer minutes on) come and waits
     * till a new status is read that fulfils [done]. Each read makes a new status object.
     */
    private fun poll(answer: String?, done: (SubscriptionStatus) -> Boolean) {
        AppRun.server.answerFlipPayAccess(STATUS, answer)
        // Retry minutes come from the app config, and the !! fails the test if the config or its
        // FlipPay part is missing.
        val minutes = AppStateManager.getInstance().appConfig.value!!.flipPayConfig!!.retryTimeMins.toLong()
        val old = repo.getSubscribedStatus().value
        var tick = 0
        AppRun.settle(15) {
            val status = repo.getSubscribedStatus().value
            (status !== old && done(status)).also { if (!it && tick++ % 10 == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes)) }
        }
        // Gives observers a second to update the overlay, the prompt and the buttons.
        AppRun.settle(1)
    }

    /** Forgets the process-wide subscription repository, as the app's next process starts without it. */
    private fun newProcess() = SubscriptionRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

    /**
     * Assumes the nav host's first child fragment is MainFragment; the cast fails otherwise.
     */
    private fun mainFragment(activity: BrisaViaActivity) = activity.navHostFragment.childFragmentManager.fragments[0] as MainFragment

    private fun overlay(activity: BrisaViaActivity) = activity.findViewById<View>(R.id.vGracePeriodOverlay)

    /** The price-change prompt MainFragment shows, if it shows one. */
    private fun prompt(activity: BrisaViaActivity) =
        (mainFragment(activity).childFragmentManager.findFragmentByTag(PriceChangeDialogFragment.TAG) as? PriceChangeDialogFragment)
            ?.takeIf { it.dialog?.isShowing == true }

    /**
     * Reads a view's text from the shown prompt, looked up by view id.
     */
    private fun text(fragment: PriceChangeDialogFragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun theFlipPayStatusMakesTheReaderSubscribedShowsThePaymentIssueOverlayAndThePriceChangePrompt() {
        // Clearing the repository first makes this start read the status anew.
        newProcess()
        // Only requests made after this point are counted as the read at start.
        val earlier = AppRun.server.requests().size
        val activity = AppRun.start().get()
        fun readAtStart() = AppRun.server.requests().drop(earlier).any { it.startsWith("POST /flippay/api/access/inm/$STATUS") }
        AppRun.settle(10) { readAtStart() }
        assertTrue(readAtStart()) // the logged-out reader's status
        logIn(activity)
        // The answer is still null, so the logged-in reader is not subscribed.
        assertFalse(repo.isSubscribed())
        assertEquals(View.GONE, overlay(activity).visibility)
        assertNull(prompt(activity))

        poll(PAID) { it is SubscriptionStatus.Subscribed }
        assertTrue(repo.isSubscribed())
        // A subscriber no longer sees the Subscribe entry in the nav or the toolbar.
        assertEquals(false, AppStateManager.getInstance().navSubscribeVisible.value)
        assertEquals(View.GONE, mainFragment(activity).requireView().findViewById<View>(R.id.btnSubscribe).visibility)
        assertEquals(View.GONE, overlay(activity).visibility)
        assertNull(prompt(activity))

        // The grace-period flag on the same purchase brings up the payment-issue overlay.
        poll(GRACE) { (it as? SubscriptionStatus.Subscribed)?.subscription?.gracePeriod == true }
        assertEquals(View.VISIBLE, overlay(activity).visibility)
        assertNull(prompt(activity))

        // 12990000 micros is 12.99 EUR, the new price shown below.
        poll(priceChange(0, "12990000")) { (it as? SubscriptionStatus.Subscribed)?.subscription?.getPriceChange() != null }
        AppRun.settle(5) { prompt(activity)?.view?.findViewById<View>(R.id.clPriceChangeDetails)?.visibility == View.VISIBLE }
        // The overlay is hidden while the price-change prompt shows.
        assertEquals(View.GONE, overlay(activity).visibility)
        val prompt = prompt(activity)!!
        // The old price, 9.99, comes from the purchase amount.
        assertTrue(text(prompt, R.id.tvSubscriptionOldPrice).contains("9.99"))
        assertTrue(text(prompt, R.id.tvSubscriptionNewPrice).contains("12.99"))
        assertEquals(activity.getString(R.string.price_change_proceed), text(prompt, R.id.btnOne))
    }

    /** The Play subscriptions page for the subscription's SKU and this app, if that is what [activity] opened last. */
    private fun playPageOpened(activity: BrisaViaActivity): Boolean {
        // nextStartedActivity removes what it returns, so each call checks only activities started
        // since the last one.
        val uri = shadowOf(activity).nextStartedActivity?.data ?: return false
        // The page must name this subscription's SKU and this app's package.
        return uri.toString().startsWith("https://play.google.com/store/account/subscriptions?")
            && uri.getQueryParameter("sku") == "sub.monthly" && uri.getQueryParameter("package") == activity.packageName
    }

    /**
     * Settles for a second after the click so the prompt's dismissal and any started activity are
     * recorded.
     */
    private fun click(fragment: PriceChangeDialogFragment, id: Int) { fragment.requireView().findViewById<View>(id).performClick(); AppRun.settle(1) }

    private fun shownPrompt(activity: BrisaViaActivity): PriceChangeDialogFragment? {
        // Waits up to five seconds for the prompt's details to show; the result is null if it
        // never shows.
        AppRun.settle(5) { prompt(activity)?.view?.findViewById<View>(R.id.clPriceChangeDetails)?.visibility == View.VISIBLE }
        return prompt(activity)
    }

    @Test
    fun aPriceChangeIsPromptedUntilAnsweredAndAnewForANewPriceOrAfterTheSubscriptionLapsed() {
        val activity = AppRun.start().get()
        logIn(activity)
        poll(priceChange(0, "12990000")) { (it as? SubscriptionStatus.Subscribed)?.subscription?.getPriceChange() != null }
        val prompt = shownPrompt(activity)!!
        assertEquals(activity.getString(R.string.price_change_not_now), text(prompt, R.id.btnTwo))
        // Proceed opens the Play subscriptions page and closes the prompt.
        click(prompt, R.id.btnOne) // Proceed
        assertTrue(playPageOpened(activity))
        assertNull(prompt(activity))

        // The same price, already answered, brings no new prompt.
        poll(priceChange(0, "12990000")) { it is SubscriptionStatus.Subscribed }
        assertNull(shownPrompt(activity))

        // A new price of 13990000 micros, which is 13.99, counts as a new change.
        poll(priceChange(0, "13990000")) { (it as? SubscriptionStatus.Subscribed)?.subscription?.getPriceChange()?.price == 13.99 }
        // Not now closes the prompt without sending the reader to Play.
        click(shownPrompt(activity)!!, R.id.btnTwo) // Not now
        assertFalse(playPageOpened(activity))
        assertNull(prompt(activity))

        // After the subscription lapses, the same change is prompted again.
        poll(null) { it is SubscriptionStatus.NotSubscribed }
        poll(priceChange(0, "13990000")) { it is SubscriptionStatus.Subscribed }
        assertTrue(shownPrompt(activity) != null)
    }

    @Test
    fun anAcceptedPriceChangeOffersAcceptOrManageAndAnyOtherStateNoPrompt() {
        val activity = AppRun.start().get()
        logIn(activity)
        // State 1, an accepted change, changes the prompt's buttons.
        poll(priceChange(1, "12990000")) { (it as? SubscriptionStatus.Subscribed)?.subscription?.getPriceChange()?.isAccepted == true }
        val prompt = shownPrompt(activity)!!
        assertEquals(activity.getString(R.string.price_change_accept), text(prompt, R.id.btnOne))
        assertEquals(activity.getString(R.string.price_change_manage_subscription), text(prompt, R.id.btnTwo))
        // Manage subscription opens the Play page.
        click(prompt, R.id.btnTwo)
        assertTrue(playPageOpened(activity))
        assertNull(prompt(activity))

        // State 2 makes no prompt.
        poll(priceChange(2, "14990000")) { (it as? SubscriptionStatus.Subscribed)?.subscription?.getPriceChange()?.state == 2 }
        assertNull(shownPrompt(activity))
    }

    @Test
    fun thePaymentIssueOverlayClosesSendsAPlaySubscriberToPlayAndAWebSubscriberToMyAccountAndGoesOnLogout() {
        val activity = AppRun.start().get()
        logIn(activity)
        poll(GRACE) { (it as? SubscriptionStatus.Subscribed)?.subscription?.gracePeriod == true }
        assertEquals(View.VISIBLE, overlay(activity).visibility)
        // The close button hides the overlay for the current status only.
        activity.findViewById<View>(R.id.ibPaymentIssueClose).performClick()
        assertEquals(View.GONE, overlay(activity).visibility)

        // The next read in grace shows the overlay again.
        poll(GRACE) { it is SubscriptionStatus.Subscribed }
        assertEquals(View.VISIBLE, overlay(activity).visibility)
        // For a Play subscription, Update details opens the Play page and hides the overlay.
        activity.findViewById<View>(R.id.btnPaymentIssueUpdateDetails).performClick()
        assertTrue(playPageOpened(activity))
        assertEquals(View.GONE, overlay(activity).visibility)

        // A web subscription in grace is a FlipPay purchase with no store.
        poll(web(grace = true)) { (it as? SubscriptionStatus.Subscribed)?.subscription?.skuCode == "web.monthly" }
        activity.findViewById<View>(R.id.btnPaymentIssueUpdateDetails).performClick()
        // For a web subscriber, Update details opens MyAccountActivity instead.
        assertEquals(MyAccountActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)

        poll(GRACE) { (it as? SubscriptionStatus.Subscribed)?.subscription?.skuCode == "sub.monthly" }
        assertEquals(View.VISIBLE, overlay(activity).visibility)
        // Logging out clears the status to NotSubscribed and hides the overlay.
        GigyaManager.getInstance().logout("test", null)
        AppRun.settle(10) { repo.getSubscribedStatus().value is SubscriptionStatus.NotSubscribed }
        assertEquals(View.GONE, overlay(activity).visibility)
    }

    @Test
    fun moreOffersManagePlaySubscriptionOnlyToAPlaySubscriberAndItOpensThePlaySubscriptionsPage() {
        val activity = AppRun.start().get()
        logIn(activity)
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).let { bar ->
            AppRun.settle { bar.menu.children.any { it.title == "Sections" } }
            bar.selectedItemId = bar.menu.children.first { it.title == "Sections" }.itemId
        }
        // The More screen lives in its own nav host, nav_host_fragment_more.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_more) as NavHostFragment
        AppRun.settle { (host.childFragmentManager.primaryNavigationFragment as? MoreFragment)?.binding?.root?.isShown == true }
        val manage = (host.childFragmentManager.primaryNavigationFragment as MoreFragment).binding!!.extras.btnManagePlayStoreSub
        // The manage button is hidden for a reader with no subscription.
        assertEquals(View.GONE, manage.visibility)
        poll(web(grace = false)) { it is SubscriptionStatus.Subscribed }
        // It is also hidden for a web subscriber.
        assertEquals(View.GONE, manage.visibility)

        poll(PAID) { (it as? SubscriptionStatus.Subscribed)?.subscription?.skuCode == "sub.monthly" }
        // It shows only for a Play purchase (sub.monthly).
        assertEquals(View.VISIBLE, manage.visibility)
        manage.performClick()
        assertTrue(playPageOpened(activity))
    }

    @Test
    fun theLastReadSubscriptionIsKeptOnDiskAndIsTheStatusOfTheNextStartUntilFlipPayAnswers() {
        // Starts from an empty repository so this start writes the status that is later read back.
        newProcess()
        logIn(AppRun.start().get())
        poll(PAID) { it is SubscriptionStatus.Subscribed }
        newProcess()
        // A repository built anew for the application reads the last subscription back from disk.
        val next = SubscriptionRepository.getInstance(RuntimeEnvironment.getApplication())
        assertEquals("sub.monthly", next.getSubscription()?.skuCode)
        // The stored subscription keeps its platform, which is Android here.
        assertTrue(next.getSubscription()!!.subscriptionPlatform.isAndroid)

        AppRun.server.answerFlipPayAccess(STATUS, null)
        // The next start reads FlipPay's null answer, which replaces the stored status.
        AppRun.start()
        AppRun.settle(10) { next.getSubscribedStatus().value is SubscriptionStatus.NotSubscribed }
        newProcess()
        // A later process then finds no subscription on disk.
        assertFalse(SubscriptionRepository.getInstance(RuntimeEnvironment.getApplication()).isSubscribed())
    }
}
