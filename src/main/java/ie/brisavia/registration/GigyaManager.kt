/*
 * Sign-in state rests on one session string. storeSession keeps that string and Prefs in step, and
 * loadAccountInfo turns the service's account for it into the AccountInfo published on
 * accountInfoStateFlow. onLogin and logout drive both, then post listener callbacks to the main
 * looper. initialize must run before any other call, because it sets the lateinit application that
 * every service and analytics call uses. Screens open only over the activity last seen resumed.
 */
package ie.brisavia.registration

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import ie.brisavia.billing.flip_pay.models.AccountInfo
import ie.brisavia.billing.flip_pay.models.UserInfo
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.GigyaConfig
import ie.brisavia.signin.stub.SignInService
import ie.brisavia.tracking.firebase.FirebaseAnalyticsManager
import ie.brisavia.util.Prefs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's sign-in manager. Opens the sign-in service's login and registration screens (the screen set
 * named in the config), keeps the session token in Prefs so the login survives a restart, holds the
 * account info and tells its listeners about logins and logouts on the main thread.
 */
class GigyaManager private constructor() {

    /**
     * onLogin and onLogout arrive on the main thread through mainHandler, and onLogin gets the
     * service's new-user flag. screenSetError has an empty default and is called on the caller's
     * thread.
     */
    interface GigyaEventListener {
        fun onLogin(intendToOpenMyAccountOnLogin: Boolean)
        fun onLogout()
        fun screenSetError() {}
    }

    /**
     * One eagerly created instance; the field and getInstance give the same object to Java
     * callers.
     */
    companion object {
        private const val PREF_SESSION = "gigya_session_token"

        @JvmField
        val instance = GigyaManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Set by the app; while it is null there is no screen set name, so showScreen calls
     * screenSetError instead of opening a screen.
     */
    var gigyaConfig: GigyaConfig? = null

    private lateinit var application: Application
    /**
     * Weak, so a finished activity can still be collected; set on each resume.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without breaking
     * the iteration.
     */
    private val listeners = CopyOnWriteArrayList<GigyaEventListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var session: String? = null
    private var fetchUpdatedAccountInfo = false

    private val _accountInfoStateFlow = MutableStateFlow<AccountInfo?>(null)
    val accountInfoStateFlow: StateFlow<AccountInfo?> = _accountInfoStateFlow
    val accountInfo: AccountInfo? get() = _accountInfoStateFlow.value

    /**
     * JvmName keeps this getter apart from the isLoggedIn() function, whose JVM signature would
     * clash; both give the same answer.
     */
    @get:JvmName("isLoggedInValue")
    val isLoggedIn: Boolean get() = session != null
    fun isLoggedIn(): Boolean = session != null

    /**
     * Renamed for the same clash with getUserId(); null until account info is loaded.
     */
    @get:JvmName("userIdValue")
    val userId: String? get() = accountInfo?.UID
    fun getUserId(): String? = userId

    /** Restores the stored session, if the sign-in service still knows it, and follows the current activity. */
    fun initialize(application: Application) {
        this.application = application
        // An empty stored value, which is how storeSession saves null, becomes null (logged out).
        session = Prefs.getCustomNewsKeyValue(application, PREF_SESSION).ifEmpty { null }
        // When the service gives no account for the restored session, the session is wiped from
        // memory and from Prefs.
        if (loadAccountInfo() == null) storeSession(null)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
                // The flag is cleared before loading, so one request causes exactly one reload, on
                // the next resume.
                if (fetchUpdatedAccountInfo) {
                    fetchUpdatedAccountInfo = false
                    loadAccountInfo()
                }
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Clears only when the destroyed activity is the tracked one; an activity resumed
                // later keeps its reference.
                if (currentActivity?.get() == activity) currentActivity = null
            }
        })
    }

    fun addListener(listener: GigyaEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: GigyaEventListener) {
        listeners.remove(listener)
    }

    fun showLoginDialog(loginIntention: String, article: Article?, origin: String, runnable: (() -> Unit)? = null) {
        // The start is tracked even when no screen can open; trackLogin and runnable run only
        // after a login, once onLogin has stored it.
        FirebaseAnalyticsManager.getInstance(application).trackLoginStart(origin, loginIntention)
        showScreen(gigyaConfig?.loginScreenName ?: "", false) {
            FirebaseAnalyticsManager.getInstance(application).trackLogin(origin, loginIntention)
            runnable?.invoke()
        }
    }

    fun showLoginDialog(loginIntention: String, article: Article?, signupSource: String) =
        showLoginDialog(loginIntention, article, signupSource, null)

    fun showRegistrationDialog(url: String, article: Article?, signupSource: String) {
        FirebaseAnalyticsManager.getInstance(application).trackSignUpStart(signupSource, url)
        // Opens the registration screen; sign-up is tracked only when it completes.
        showScreen(gigyaConfig?.registrationScreenName ?: "", true) {
            FirebaseAnalyticsManager.getInstance(application).trackSignUp(signupSource, url)
        }
    }

    private fun showScreen(screen: String, registration: Boolean, onDone: () -> Unit) {
        // With no resumed activity the call returns quietly and no listener is told.
        val activity = currentActivity?.get() ?: return
        val screenSet = gigyaConfig?.screenSetName
        // Null or blank, which includes a null gigyaConfig, ends in screenSetError.
        if (screenSet.isNullOrBlank()) {
            listeners.forEach { it.screenSetError() }
            return
        }
        // onLogin runs before onDone, so the session and account info are stored before analytics
        // and the caller's runnable run.
        SignInService.showScreenSet(activity, screenSet, screen, registration) { session, newUser ->
            onLogin(session, newUser)
            onDone()
        }
    }

    /** Logs in with the registration token of the service's registration-complete link. */
    fun attemptAutoLogin(url: String, regToken: String?) {
        val session = SignInService.finalizeRegistration(application, regToken) ?: return
        // A registration finished this way is always reported to listeners as a new user.
        onLogin(session, true)
        FirebaseAnalyticsManager.getInstance(application).trackSignUp(null, url)
    }

    fun logout(origin: String, runnable: (() -> Unit)?) {
        if (session == null) return
        // The service gets the current session before storeSession clears it.
        SignInService.logout(application, session)
        storeSession(null)
        _accountInfoStateFlow.value = null
        FirebaseAnalyticsManager.getInstance(application).trackLogout(origin, null)
        // Listeners and runnable run later on the main thread, after the state has already been
        // cleared.
        mainHandler.post {
            listeners.forEach { it.onLogout() }
            runnable?.invoke()
        }
    }

    private fun onLogin(session: String, newUser: Boolean) {
        // The session must be stored first, because loadAccountInfo reads this.session.
        storeSession(session)
        loadAccountInfo()
        mainHandler.post { listeners.forEach { it.onLogin(newUser) } }
    }

    private fun storeSession(session: String?) {
        this.session = session
        Prefs.setCustomNewsKeyValue(application, PREF_SESSION, session ?: "")
    }

    private fun loadAccountInfo(): AccountInfo? {
        val account = SignInService.getAccount(application, session)
        // Copies the service's account fields into AccountInfo; when there is no account, null is
        // published.
        _accountInfoStateFlow.value = account?.let {
            AccountInfo(UID = it.uid, firstName = it.firstName, lastName = it.lastName, email = it.email,
                country = it.country, verifiedDate = it.verifiedDate)
        }
        return _accountInfoStateFlow.value
    }

    /** The account info as the sign-in service now holds it; null when logged out. */
    suspend fun fetchAccountInfo(): AccountInfo? = loadAccountInfo()

    /** The account is fetched again once the next screen resumes (after My Account has closed). */
    fun shouldFetchUpdatedAccountInfo() {
        fetchUpdatedAccountInfo = true
    }

    suspend fun fetchAccountVerificationDate(): String? = fetchAccountInfo()?.verifiedDate

    fun getUserEmail(): String? = accountInfo?.email

    /** The signed user details that FlipPay and the member centre need; null when logged out. */
    fun getUserInfo(): UserInfo? {
        val uid = userId ?: return null
        // The service's signature result is destructured into signature and timestamp; a null
        // result gives no UserInfo.
        val (signature, timestamp) = SignInService.getSignature(application, session) ?: return null
        return UserInfo(uid, signature, timestamp)
    }

    suspend fun getWebSessionCookie(): String? = SignInService.getSessionCookie(application, session)
}
