// Stand-in for the account (sign-in) service, which can't be had here: it keeps the signed-in
// session and its token in the app's SharedPreferences, issues tokens stamped with their issue time
// and records user-data refreshes. It signs no one in by itself.
package bitpit.launcher.niagarald

import android.content.Context
import app.background.TokenRefreshType
import bitpit.launcher.util.exception.VeException
import java.util.Date

class AccountToken(val issuedAt: Date?, val expiresAt: Date, val revoked: Boolean = false) {
    fun isExpired() = expiresAt.time <= System.currentTimeMillis()
}

class AccountSession(val token: AccountToken)

class AccountSessionManager(context: Context) {
    private val preferences = context.getSharedPreferences("account_session", Context.MODE_PRIVATE)

    fun currentSession(): AccountSession? {
        if (!preferences.contains("expires_at")) return null
        val issuedAt = preferences.getLong("issued_at", -1)
        return AccountSession(AccountToken(
            if (issuedAt < 0) null else Date(issuedAt),
            Date(preferences.getLong("expires_at", 0)),
            preferences.getBoolean("revoked", false),
        ))
    }

    fun signIn(token: AccountToken) {
        preferences.edit()
            .putLong("issued_at", token.issuedAt?.time ?: -1)
            .putLong("expires_at", token.expiresAt.time)
            .putBoolean("revoked", token.revoked)
            .commit()
    }

    /**
     * Replaces the session's token with one issued now; a revoked or missing session is refused.
     */
    fun refresh() {
        val session = currentSession()
        if (session == null || session.token.revoked) throw VeException("The session was refused")
        val now = System.currentTimeMillis()
        signIn(AccountToken(Date(now), Date(now + 7 * 86_400_000L)))
    }
}

class UserDataRepository(context: Context) {
    private val preferences = context.getSharedPreferences("account_user_data", Context.MODE_PRIVATE)

    val lastRefresh: String? get() = preferences.getString("last_refresh", null)

    fun refreshUserData(type: TokenRefreshType) {
        preferences.edit().putString("last_refresh", type.name).commit()
    }
}
