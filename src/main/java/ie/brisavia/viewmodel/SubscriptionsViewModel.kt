/*
 * Assembles the data for the subscriptions page by merging a subscription template, snippets, a
 * base article URL, subscription plans and the login state into one LiveData. Each source callback
 * stores its value in a field and calls doMediatorUpdate, which emits nothing until all four
 * lateinit fields are set and then emits again on every later change. Login and logout reach it
 * through a GigyaManager listener, which is added in init and removed in onCleared. Purchases go
 * straight to the repository.
 */
package ie.brisavia.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData

import ie.brisavia.billing.flip_pay.implementation.FlipPayResult
import ie.brisavia.billing.flip_pay.models.Subscription
import ie.brisavia.billing.sdk.model.SubscriptionPlan
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Snippet
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository

import java.util.ArrayList

class SubscriptionsViewModel(application: Application) : AndroidViewModel(application) {
    private val TAG = SubscriptionsViewModel::class.java.simpleName
    private val subRepo = SubscriptionRepository.getInstance()

    private lateinit var subPackages: ArrayList<SubscriptionPlan>
    private lateinit var snippets: Array<Snippet>
    private lateinit var subscriptionTemplate: String
    /**
     * Starts from GigyaManager's current state and is changed afterwards only by the listener's
     * onLogin and onLogout.
     */
    private var loggedIn: Boolean
    private lateinit var baseArticleUrl: String

    private val gigyaEventListener: GigyaManager.GigyaEventListener

    /**
     * A MediatorLiveData observes its sources only while it has an active observer, so no updates
     * arrive while the page isn't watching.
     */
    private val _loadPageEvent = MediatorLiveData<LoadPageData>()
    val loadPageEvent: LiveData<LoadPageData> = _loadPageEvent

    init {
        loggedIn = GigyaManager.getInstance().isLoggedIn
        AppStateManager.getInstance(application).apply {
            _loadPageEvent.addSource(articleTemplates.asLiveData()) { templateData ->
                templateData?.subscriptionsTemplate?.let {
                    this@SubscriptionsViewModel.subscriptionTemplate = it
                    doMediatorUpdate()
                }
            }
            _loadPageEvent.addSource(snippets.asLiveData()) { data ->
                data?.let {
                    this@SubscriptionsViewModel.snippets = it
                    doMediatorUpdate()
                }
            }
            _loadPageEvent.addSource(appConfig.asLiveData()) { data ->
                data?.let{
                    this@SubscriptionsViewModel.baseArticleUrl = it.baseArticleUrl
                    doMediatorUpdate()
                }
            }
        }

        // Only a non-null result replaces the packages, so a response without one keeps the
        // previous plans; with none yet, a failed result (play_store_error) gives an empty list:
        // the page's store error.
        _loadPageEvent.addSource(subRepo.getPackages().asLiveData()) { data ->
            (data?.result ?: if (data != null && !this::subPackages.isInitialized) arrayListOf<SubscriptionPlan>() else null)?.let {
                subPackages = it
                doMediatorUpdate()
            }
        }

        gigyaEventListener = object : GigyaManager.GigyaEventListener {
            override fun onLogin(isNewUser: Boolean) {
                loggedIn = true
                doMediatorUpdate()
            }

            override fun onLogout() {
                loggedIn = false
                doMediatorUpdate()
            }
        }
        // The manager holds this listener until onCleared removes it, which keeps the listener
        // from calling into a cleared view model.
        GigyaManager.getInstance().addListener(gigyaEventListener)
    }

    override fun onCleared() {
        super.onCleared()
        GigyaManager.getInstance().removeListener(gigyaEventListener)
    }

    fun initiatePurchase(
        plan: SubscriptionPlan,
        href: String,
        referrer: String,
        activity: Activity
    ): LiveData<FlipPayResult<Subscription>?> {
        // asLiveData collects the repository flow only once the returned LiveData gains an
        // observer, so the purchase starts at that point.
        return subRepo.initiatePurchase(plan, href, referrer, activity).asLiveData()
    }

    /**
     * The isInitialized checks keep the lateinit reads below from throwing before every source has
     * delivered a value.
     */
    private fun doMediatorUpdate() {
        if (!this::snippets.isInitialized) return
        if (!this::subPackages.isInitialized) return
        if (!this::subscriptionTemplate.isInitialized) return
        if (!this::baseArticleUrl.isInitialized) return

        // The subscribed status is only read here and is not a source, so a change to it shows up
        // at the next source or login update.
        val status = subRepo.getSubscribedStatus().value
        // Only the NotSubscribed status supplies a paywall header and footer; any other status
        // leaves both null.
        val subscribed = status as? SubscriptionRepository.SubscriptionStatus.NotSubscribed
        val loginData = LoadPageData(
            subscriptionTemplate,
            subPackages,
            snippets,
            loggedIn,
            baseArticleUrl,
            subscribed?.paywallHeader,
            subscribed?.paywallFooter,
            status.suspendedPurchase?.isValid() ?: false
        )
        // LiveData's value setter must run on the main thread.
        _loadPageEvent.value = loginData
    }

    class LoadPageData(
        val subHtmlTemplate: String,
        val packages: ArrayList<SubscriptionPlan>,
        val snippets: Array<Snippet>,
        val loggedIn: Boolean,
        val baseArticleUrl: String,
        val paywallHeader: String?,
        val paywallFooter: String?,
        val suspendedAccount: Boolean
    )
}
