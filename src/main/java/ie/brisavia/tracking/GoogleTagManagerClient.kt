/*
 * Sends screen-view and event hits to Firebase Analytics and keeps Firebase user properties in
 * step with login, subscription and metered-paywall state. One instance is built from an
 * Application. Its init reads a tracker client id, applies the consent flag, starts an
 * advertising-ID lookup on a background thread and subscribes to login and subscription changes.
 * Each trackState path builds a page name, attaches the previous page if its timestamp is within
 * the timeout, stores the new page as previous and logs "screenView". Both logEvent overloads drop
 * hits while consent is false.
 */
package ie.brisavia.tracking

import android.app.Application
import android.content.Context
import android.os.Bundle

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.firebase.analytics.FirebaseAnalytics

import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.registration.GigyaManager
import ie.brisavia.repository.SubscriptionRepository

import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class GoogleTagManagerClient private constructor(application: Application) : TrackingClient() {

  companion object {
    val TAG: String = GoogleTagManagerClient::class.java.simpleName
    private var instance: GoogleTagManagerClient? = null

    @JvmStatic
    @JvmOverloads
    fun getInstance(application: Application? = null): GoogleTagManagerClient {
      if (instance == null) {
        if (application == null) throw RuntimeException("GoogleTagManagerClient must be initialised with an Application instance.")
        instance = GoogleTagManagerClient(application)
      }
      return instance!!
    }
  }

  private val clientId: String?
  private val mFirebaseAnalytics: FirebaseAnalytics
  /**
   * Starts false, so the setConsent call in init turns Firebase collection off until
   * setConsent(true) is called.
   */
  private var consent = false
  private var verificationDateJob: Job? = null

  /**
   * Gates both logEvent overloads here and Firebase's own collection. setUserProperty is not gated
   * by this flag.
   */
  fun setConsent(updateConsent: Boolean) {
    this.consent = updateConsent
    mFirebaseAnalytics.setAnalyticsCollectionEnabled(updateConsent)
  }

  /**
   * Written by the lookup thread and read by logEvent on caller threads. It stays "" until the
   * lookup finishes, and also if the lookup throws, so early events carry "".
   */
  @Volatile
  private var advertisingId = ""

  init {
    // Read from the "&cid" field of a new tracker. addClientIdIfNotNull passes it on as the hit
    // identifier.
    clientId = GoogleAnalytics.getInstance(application).newTracker("UA-XXXXX-XX").get("&cid")
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(application)
    // mFirebaseAnalytics must already be assigned here, because setConsent calls it.
    setConsent(consent)
    getAdvertisingId(application)
    // Runs last, because its callbacks call setUserProperty on mFirebaseAnalytics.
    configureUserPropertyListeners()
  }

  /**
   * For siteSection "news|n/a||ireland", empty parts and "n/a" are skipped, giving
   * "In:news:ireland". A missing key gives just "In".
   */
  private fun createSectionNameFromData(data: Bundle): String {
    val sb = StringBuilder("In")
    val sectionNames = data.getString("siteSection") ?: ""
    val sectionParts = sectionNames.split("|").toTypedArray()
    for (s in sectionParts) {
      if (s.isNotEmpty() && "n/a" != s) {
        sb.append(":").append(s)
      }
    }
    return sb.toString()
  }

  /**
   * Reads the GAID on a background thread.
   */
  private fun getAdvertisingId(context: Context) {
    Thread {
      try {
        // A null id is stored as "". The three caught exceptions are printed and leave the value
        // unchanged.
        this.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
      } catch (e: IOException) {
        e.printStackTrace()
      } catch (e: GooglePlayServicesNotAvailableException) {
        e.printStackTrace()
      } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
      }
    }.start()
  }

  fun trackState(pageName: String?, trackingParamBuilder: GoogleTagManagerTrackingParamBuilder) {
    // A null pageName logs nothing and leaves the stored previous page as it was.
    pageName?.let {
      // The old previous page is attached before it is overwritten, so the hit reports the page
      // before this one.
      addPreviousPageNameIfValid(trackingParamBuilder)
      this.previousPage = it
      setPreviousPageTimeStamp()
      trackScreenView(it, trackingParamBuilder)
    }
  }

  fun trackState(type: Int, trackingParamBuilder: GoogleTagManagerTrackingParamBuilder) {
    // Type 0 builds an article name, 1 a section-list name and 2 a gallery name. Any other value
    // gives null, and no hit is sent.
    getPageName(type, trackingParamBuilder)?.let {
      addPreviousPageNameIfValid(trackingParamBuilder)
      this.previousPage = it
      setPreviousPageTimeStamp()
      trackScreenView(it, trackingParamBuilder)
    }
  }

  fun trackStateLoadMore(
    trackingParamBuilder: GoogleTagManagerTrackingParamBuilder,
    page: Int,
    sectionParentHood: String
  ) {
    // For page 3 and "news:ireland", this gives "In:news:ireland:LoadMore Stories - 3".
    val pageName = createLoadMoreVPIPageName(page, sectionParentHood)
    addPreviousPageNameIfValid(trackingParamBuilder)
    previousPage = pageName
    setPreviousPageTimeStamp()
    trackScreenView(pageName, trackingParamBuilder)
  }

  private fun trackScreenView(
    pageName: String,
    trackingParamBuilder: GoogleTagManagerTrackingParamBuilder
  ) {
    trackingParamBuilder.pageName(pageName)
    addClientIdIfNotNull(trackingParamBuilder)
    logEvent("screenView", trackingParamBuilder)
  }

  fun trackEcommerceEventFromSubscribe(
    eventName: String,
    trackingParamBuilder: GoogleTagManagerTrackingParamBuilder,
    section: Section,
    sections: ArrayList<Section>?
  ) {
    addPreviousPageNameIfValid(trackingParamBuilder)
    // The category comes from the section. The article id, type, author and source are all the
    // fixed value "Subscribe".
    trackingParamBuilder.category(section.adobeAnalyticsCategory)
    trackingParamBuilder.articleId("Subscribe")
    addClientIdIfNotNull(trackingParamBuilder)
    trackingParamBuilder.articleType("Subscribe")
    trackingParamBuilder.author("Subscribe")
    trackingParamBuilder.articleSource("Subscribe")
    logEvent(eventName, trackingParamBuilder)
  }

  fun trackEcommerceEventFromArticle(
    eventName: String,
    trackerParams: GoogleTagManagerTrackingParamBuilder,
    article: Article,
    sections: ArrayList<Section>?
  ) {
    addPreviousPageNameIfValid(trackerParams)
    trackerParams.category(article, sections)
    trackerParams.articleId(article.id)
    addClientIdIfNotNull(trackerParams)
    trackerParams.articleType(article.articleType)
    trackerParams.author(article.byline)
    trackerParams.articleSource(article.originalSource)
    logEvent(eventName, trackerParams)
  }

  fun trackRegistrationStartFromMeteredPaywall(article: Article) {
    // These hits carry only the article id: no previous page and no client id. They still get
    // advertisingUserID and are still gated by consent.
    val params = GoogleTagManagerTrackingParamBuilder().articleId(article.id)
    logEvent("start_registration_metered_paywall", params)
  }

  fun trackSubscriptionStartFromMeteredPaywall(article: Article) {
    val params = GoogleTagManagerTrackingParamBuilder().articleId(article.id)
    logEvent("start_subscription_metered_paywall", params)
  }

  private fun addClientIdIfNotNull(builder: GoogleTagManagerTrackingParamBuilder) {
    clientId?.let { builder.hitIdentifier(it) }
  }

  @JvmOverloads
  fun logEvent(
    name: String,
    params: GoogleTagManagerTrackingParamBuilder = GoogleTagManagerTrackingParamBuilder()
  ) {
    if (!consent) return

    val bundle = params.bundle
    bundle.putString("advertisingUserID", advertisingId)

    mFirebaseAnalytics.logEvent(name, bundle)
  }

  /**
   * Sends the bundle as given, without adding advertisingUserID.
   */
  fun logEvent(name: String, bundle: Bundle) {
    if (!consent) return

    mFirebaseAnalytics.logEvent(name, bundle)
  }

  /**
   * For keys a=1 and b=2 this returns "total items=2\na=1,\nb=2". A comma follows every entry
   * except the last.
   */
  private fun getLogEventBundleString(bundle: Bundle): String {
    val stringBuilder = StringBuilder()
    stringBuilder.append("total items=").append(bundle.size())
    val keys = bundle.keySet()
    for ((i, key) in keys.withIndex()) {
      stringBuilder.append("\n").append(key).append("=").append(bundle.get(key))
      if (i != keys.size - 1) {
        stringBuilder.append(",")
      }
    }
    return stringBuilder.toString()
  }

  private fun getPageName(type: Int, params: GoogleTagManagerTrackingParamBuilder): String? {
    var orientation: String? = null
    when (type) {
      0 -> {
        orientation = createArticlePageName(params.bundle)
      }
      1 -> {
        orientation = createSectionListPageName(params.bundle)
      }
      2 -> {
        orientation = createGalleryVPIPageName(params.bundle)
      }
    }
    return orientation
  }

  private fun createLoadMoreVPIPageName(page: Int, sectionParentHood: String): String =
    "In:$sectionParentHood:LoadMore Stories - $page"

  private fun createGalleryVPIPageName(data: Bundle): String? =
    createSectionNameFromData(data) + ":" + data.getString("pageTitle")

  private fun createArticlePageName(data: Bundle): String? =
    createSectionNameFromData(data) + ":" + data.getString("pageTitle")

  private fun createSectionListPageName(data: Bundle): String? {
    return "In:" + data.getString("pageTitle")
  }

  private fun addPreviousPageNameIfValid(params: GoogleTagManagerTrackingParamBuilder) {
    val now = Date().time
    val prev = getPreviousPageTimeStamp()
    // toSeconds truncates, so 30999 ms counts as 30 s. With a 30 s timeout, that gap is not over
    // the limit.
    val timeDiff = TimeUnit.MILLISECONDS.toSeconds(now - prev)
    // -1 means no timestamp is stored, so the previous page is attached. Once the gap passes the
    // timeout, the previous page is cleared and nothing is attached.
    if (prev != -1L && timeDiff > currentPageNameTimeoutInSeconds) {
      previousPage = null
      resetPreviousPageTimeStamp()
    } else {
      params.previousPage(previousPage)
    }
  }

  internal fun setUserProperty(property: String, value: String?) {
    mFirebaseAnalytics.setUserProperty(property, value)
  }


  private fun configureUserPropertyListeners() {
    // Cancelling the earlier job means only the latest login's fetch writes registrationDate. The
    // fetch runs in a new MainScope.
    fun fetchUserRegDate(client:GoogleTagManagerClient){
      verificationDateJob?.cancel()
      verificationDateJob = MainScope().launch {
        val verificationDate = GigyaManager.getInstance().fetchAccountVerificationDate()
        client.setUserPropertyRegistrationDate(verificationDate)
      }
    }

    // Covers a user who is already logged in at construction, since onLogin fires only for later
    // logins.
    if (GigyaManager.getInstance().isLoggedIn) {
      fetchUserRegDate(this@GoogleTagManagerClient)
    }
    GigyaManager.getInstance().addListener(object : GigyaManager.GigyaEventListener {
      override fun onLogin(newUser: Boolean) {
        fetchUserRegDate(this@GoogleTagManagerClient)
      }

      override fun onLogout() {
        // The pending fetch is cancelled first, so it cannot set registrationDate again after
        // these properties are cleared.
        verificationDateJob?.cancel()
        setUserProperty("meteredPaywall", null)
        setUserProperty("premiumArticleViews", null)
        setUserProperty("registrationDate", null)
        setUserProperty("meteredResetDate", null)
      }
    })

    // The collect runs as long as the flow emits. A subscribed status clears meteredPaywall, while
    // unsubscribed statuses leave it as it is.
    MainScope().launch {
      SubscriptionRepository.getInstance().getSubscribedStatus(
      ).collect { status ->
        if (status.isSubscribed()) {
          setUserProperty("meteredPaywall", null)
        }
      }
    }
  }

  internal fun setUserPropertyRegistrationDate(regDate: String?) =
    setUserProperty("registrationDate", regDate)

  /**
   * For a logged-in, unsubscribed user, itemsUsed 5 with itemsLimit 5 sets "false", and 3 of 5
   * sets "true". The view count and reset date are set whatever the login state.
   */
  fun updateUserPropertiesWithMeteredAccessResponse(meteredAccessResponse: MeteredAccessResponse) {
    val isLoggedIn = GigyaManager.getInstance().isLoggedIn
    val isSubscribed = SubscriptionRepository.getInstance().isSubscribed()

    // Logged in but not subscribed
    if (isLoggedIn && !isSubscribed) {
      // Check if user is after been locked out
      if (meteredAccessResponse.itemsUsed >= meteredAccessResponse.itemsLimit) {
        setUserProperty("meteredPaywall", "false")
      } else {
        setUserProperty("meteredPaywall", "true")
      }
    } else {
      // Not logged in, or subscribed
      setUserProperty("meteredPaywall", null)
    }

    // Gather up total how many metered access articles read
    setUserProperty("premiumArticleViews", "${meteredAccessResponse.itemsUsed}")

    // Gather up when metered article access will reset
    setUserProperty("meteredResetDate", meteredAccessResponse.itemsResetDate)
  }
}
