/*
 * Tests RefreshNiagaraldUserDataWorker with the account stores. run() optionally signs in a token,
 * runs the worker and requires success. issuedAfterRun reads the issue time afterwards to tell
 * whether the token was replaced.
 */
package app.background

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import bitpit.launcher.niagarald.AccountToken
import bitpit.launcher.niagarald.RefreshNiagaraldUserDataWorker
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    private val hour = 3_600_000L
    /**
     * This is taken once per test, before any refresh, so a freshly issued token is never earlier
     * than now.
     */
    private val now = System.currentTimeMillis()

    private fun run(token: AccountToken?): RefreshNiagaraldUserDataWorker {
        val worker = TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), RefreshNiagaraldUserDataWorker::class.java).build()
        token?.let { worker.sessionHolder.value.signIn(it) }
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        return worker
    }

    private fun issuedAfterRun(token: AccountToken) = run(token).sessionHolder.value.currentSession()!!.token.issuedAt

    @Test
    fun withoutSessionUserDataIsRefreshed() {
        assertEquals("NIAGARALD_USER_DATA_REFRESH", run(null).repositoryHolder.value.lastRefresh)
    }

    @Test
    fun onlyTokensOutsideTheRefreshIntervalAreRefreshed() {
        // A token issued an hour ago and valid for another hour is kept as it is.
        assertEquals(Date(now - hour), issuedAfterRun(AccountToken(Date(now - hour), Date(now + hour))))
        // Each of these is replaced: issued 25 hours ago, already expired, with no issue time, or
        // issued in the future.
        for (stale in listOf(
            AccountToken(Date(now - 25 * hour), Date(now + hour)),
            AccountToken(Date(now - hour), Date(now - 1)),
            AccountToken(null, Date(now + hour)),
            AccountToken(Date(now + hour), Date(now + 2 * hour)),
        )) {
            assertTrue(issuedAfterRun(stale)!!.time >= now)
        }
    }

    @Test
    fun aRefusedRefreshIsLoggedAndChangesNothing() {
        // The expired token triggers a refresh, but being revoked makes that refresh throw.
        val worker = run(AccountToken(Date(now - hour), Date(now - 1), revoked = true))
        assertEquals(Date(now - hour), worker.sessionHolder.value.currentSession()!!.token.issuedAt)
        assertNull(worker.repositoryHolder.value.lastRefresh)
        // The refusal is logged under the ErrorLogger tag while the worker still succeeds, which
        // run checks.
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").single().throwable.message!!.contains("refused"))
    }
}
