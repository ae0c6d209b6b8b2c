/*
 * Suspends for the given duration, then emits null to the callback once.
 */
package app.background

import kotlinx.coroutines.delay
import kotlin.time.Duration

class DelayedCallbackJob(
    private val duration: Duration,
    private val callback: State,
) {
    suspend fun run() {
        delay(duration)
        callback.emit(null)
    }
}
