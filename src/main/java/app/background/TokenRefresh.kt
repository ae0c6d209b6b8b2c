/*
 * Holds token refresh result types, an error logger and a settings reader that tells an unset long
 * apart from a stored 0.
 */
package app.background

import android.content.SharedPreferences
import android.util.Log

enum class TokenRefreshType {
    NIAGARALD_USER_DATA_REFRESH,
}

class UserDataRefreshedResult

class NothingRefreshedResult

class TokenRefreshedResult

object ErrorLogger {
    fun log(error: Throwable) {
        // Passing error as the last argument logs its stack trace along with the message.
        Log.e("ErrorLogger", error.message, error)
    }
}

/** The app's settings. */
class Settings(private val preferences: SharedPreferences) {
    /** The value of [key], or null when it is unset. */
    fun getLong(key: String): Long? = if (preferences.contains(key)) preferences.getLong(key, 0) else null
}
