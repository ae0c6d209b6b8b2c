/*
 * Runs the token refresh as a WorkManager coroutine worker. doWork hands the worker itself to
 * NiagaraldTokenRefreshJob and reports success once that job returns. The job can reach the
 * session, user-data and settings stores through the three holders below.
 */
package bitpit.launcher.niagarald

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.background.NiagaraldTokenRefreshJob
import app.background.Settings

/** Refreshes the account's token, or its user data when no one is signed in. */
class RefreshNiagaraldUserDataWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * Each holder is lazy, so its store is built from applicationContext only when first read.
     * Tests read sessionHolder.value to sign in before startWork.
     */
    val sessionHolder = lazy { AccountSessionManager(applicationContext) }
    val repositoryHolder = lazy { UserDataRepository(applicationContext) }
    val settingsHolder = lazy { Settings(applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)) }

    override suspend fun doWork(): Result {
        NiagaraldTokenRefreshJob(this).run()
        return Result.success()
    }
}
