// Stand-in for the sign-in service behind the app's GigyaManager (not served): a plain login / registration
// form for the named screen set, a small fixed list of test accounts plus the accounts registered through the
// form, sessions kept in its own preferences file. No key, no network; nothing signs a user in without the form.
package ie.brisavia.signin.stub

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID

class SignInAccount(
    val uid: String,
    val email: String,
    val password: String,
    val firstName: String = "",
    val lastName: String = "",
    val country: String = "",
    val verifiedDate: String = ""
)

object SignInService {

    const val INVALID_LOGIN = "Invalid e-mail or password"
    const val EMAIL_TAKEN = "This e-mail is already registered"
    const val MISSING_FIELDS = "Enter an e-mail and a password"

    /** The test accounts the stand-in holds (the README lists them). */
    val testAccounts = listOf(
        SignInAccount("standin-uid-0001", "reader@example.com", "reader-pass", "Test", "Reader", "Ireland", "2024-01-15T10:00:00.000Z"),
        SignInAccount("standin-uid-0002", "incomplete@example.com", "incomplete-pass", verifiedDate = "2024-02-01T09:30:00.000Z")
    )

    private const val STORE = "signin_standin"
    private const val KEY_ACCOUNTS = "accounts"
    private const val KEY_SESSIONS = "sessions"
    private val pendingRegistrations = mutableMapOf<String, String>()

    /**
     * Shows the login form, or the registration form when [registration] is set, titled with the screen set and
     * screen. A right answer closes it and calls [onSignedIn] with a new session; a wrong one shows the error and
     * keeps the form open. Cancel signs nobody in.
     */
    fun showScreenSet(
        activity: Activity,
        screenSet: String,
        screen: String,
        registration: Boolean,
        onSignedIn: (session: String, newUser: Boolean) -> Unit
    ) {
        val form = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 24, 48, 0) }
        form.addView(TextView(activity).apply { text = listOf(screenSet, screen).filter { it.isNotEmpty() }.joinToString(" / ") })
        val email = field(activity, form, "E-mail", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        val password = field(activity, form, "Password", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        val firstName = if (registration) field(activity, form, "First name", InputType.TYPE_CLASS_TEXT) else null
        val lastName = if (registration) field(activity, form, "Last name", InputType.TYPE_CLASS_TEXT) else null
        val error = TextView(activity).apply { setTextColor(Color.RED); visibility = View.GONE }
        form.addView(error)

        val title = if (registration) "Register" else "Log in"
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(form)
            .setPositiveButton(title, null)
            .setNegativeButton("Cancel", null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val context = activity.applicationContext
                val mail = email.text.toString().trim()
                val pass = password.text.toString()
                val session: String?
                val message: String
                if (mail.isEmpty() || pass.isEmpty()) {
                    session = null
                    message = MISSING_FIELDS
                } else if (registration) {
                    val regToken = register(context, mail, pass, firstName!!.text.toString().trim(), lastName!!.text.toString().trim())
                    session = regToken?.let { finalizeRegistration(context, it) }
                    message = EMAIL_TAKEN
                } else {
                    session = login(context, mail, pass)
                    message = INVALID_LOGIN
                }
                if (session == null) {
                    error.text = message
                    error.visibility = View.VISIBLE
                } else {
                    dialog.dismiss()
                    onSignedIn(session, registration)
                }
            }
        }
        dialog.show()
    }

    private fun field(context: Context, form: LinearLayout, hint: String, type: Int): EditText =
        EditText(context).apply { this.hint = hint; inputType = type; form.addView(this) }

    /** A new session for the account with this e-mail and password, or null. */
    fun login(context: Context, email: String, password: String): String? {
        val account = accounts(context).firstOrNull { it.email.equals(email, true) } ?: return null
        if (account.password != password) return null
        return openSession(context, account.uid)
    }

    /** Registers a new account and gives back its registration token, or null if the e-mail is taken. */
    fun register(context: Context, email: String, password: String, firstName: String, lastName: String): String? {
        if (accounts(context).any { it.email.equals(email, true) }) return null
        val account = SignInAccount("standin-uid-" + UUID.randomUUID(), email, password, firstName, lastName)
        val stored = store(context).getString(KEY_ACCOUNTS, "[]")!!
        store(context).edit().putString(KEY_ACCOUNTS, JSONArray(stored).put(toJson(account)).toString()).apply()
        val regToken = UUID.randomUUID().toString()
        pendingRegistrations[regToken] = account.uid
        return regToken
    }

    /** A session for a registration token this service handed out, once; null for any other token. */
    fun finalizeRegistration(context: Context, regToken: String?): String? {
        val uid = pendingRegistrations.remove(regToken ?: return null) ?: return null
        return openSession(context, uid)
    }

    fun getAccount(context: Context, session: String?): SignInAccount? {
        val uid = sessions(context)[session ?: return null] ?: return null
        return accounts(context).firstOrNull { it.uid == uid }
    }

    /** The UID signature and its timestamp (seconds) for a live session. */
    fun getSignature(context: Context, session: String?): Pair<String, Long>? {
        val account = getAccount(context, session) ?: return null
        val timestamp = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("${account.uid}:$timestamp:$session".toByteArray())
        return digest.joinToString("") { "%02x".format(it) } to timestamp
    }

    /** The web session cookie for a live session. */
    fun getSessionCookie(context: Context, session: String?): String? =
        if (getAccount(context, session) != null) "standin_session=$session" else null

    fun logout(context: Context, session: String?) {
        val sessions = sessions(context).apply { remove(session) }
        store(context).edit().putString(KEY_SESSIONS, JSONObject(sessions as Map<*, *>).toString()).apply()
    }

    private fun openSession(context: Context, uid: String): String {
        val session = UUID.randomUUID().toString()
        val sessions = sessions(context).apply { put(session, uid) }
        store(context).edit().putString(KEY_SESSIONS, JSONObject(sessions as Map<*, *>).toString()).apply()
        return session
    }

    private fun store(context: Context) = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    private fun sessions(context: Context): MutableMap<String, String> {
        val json = JSONObject(store(context).getString(KEY_SESSIONS, "{}")!!)
        return json.keys().asSequence().associateWith { json.getString(it) }.toMutableMap()
    }

    private fun accounts(context: Context): List<SignInAccount> {
        val json = JSONArray(store(context).getString(KEY_ACCOUNTS, "[]")!!)
        return testAccounts + (0 until json.length()).map { json.getJSONObject(it) }.map {
            SignInAccount(it.getString("uid"), it.getString("email"), it.getString("password"),
                it.optString("firstName"), it.optString("lastName"))
        }
    }

    private fun toJson(account: SignInAccount) = JSONObject()
        .put("uid", account.uid).put("email", account.email).put("password", account.password)
        .put("firstName", account.firstName).put("lastName", account.lastName)
}
