/*
 * Decides whether the session token needs refreshing and returns a result object naming the
 * outcome. With no session it refreshes user data instead. A token that has not expired and was
 * issued within the refresh interval is left as it is. In every other case the session is
 * refreshed.
 */
package app.background

import android.text.format.DateUtils
import bitpit.launcher.niagarald.RefreshNiagaraldUserDataWorker
import bitpit.launcher.util.exception.VeException

class NiagaraldTokenRefreshJob(
    val worker: RefreshNiagaraldUserDataWorker,
) {
    suspend fun run(): Any {
        val session = worker.sessionHolder.value.currentSession()
        if (session == null) {
            worker.repositoryHolder.value.refreshUserData(TokenRefreshType.NIAGARALD_USER_DATA_REFRESH)
            return UserDataRefreshedResult()
        }

        val settings = worker.settingsHolder.value
        val token = session.token
        if (!token.isExpired()) {
            val now = System.currentTimeMillis()
            val issuedAt = token.issuedAt?.time
            // A missing issue time falls through to a refresh, as does an issue time in the future
            // or older than the interval.
            if (issuedAt != null) {
                // The default is a day.
                val threshold =
                    settings.getLong("niagarald_jwt_refresh_interval")
                        ?: DateUtils.DAY_IN_MILLIS
                // Token was issued within the refresh interval, so no refresh is needed
                if (issuedAt <= now && now <= issuedAt + threshold) {
                    return NothingRefreshedResult()
                }
            }
        }

        // A VeException is logged and reported as nothing refreshed, while other exceptions
        // propagate to the caller.
        return try {
            worker.sessionHolder.value
                .refresh()
            TokenRefreshedResult()
        } catch (e: VeException) {
            ErrorLogger.log(e)
            NothingRefreshedResult()
        }
    }
}
