/*
 * Saves a coin count to shared preferences off the main thread, next to a queue whose channel
 * delivers coded events in the order they were sent.
 */
package app.background

import android.content.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

class CoinCountState(val count: Int)

/** Events with their codes, in the order sent, for whoever reads [events]. */
class EventQueue {
    val events = Channel<Pair<Int, Any?>>(Channel.UNLIMITED)

    /**
     * The payload is computed before sending, and the channel is unlimited, so send never waits
     * for a reader.
     */
    suspend fun send(code: Int, payload: () -> Any?) {
        events.send(code to payload())
    }
}

/** Keeps the coin count in [preferences], where [CoinFlipAnimator] counts its flips. */
class CoinCountStore(private val preferences: SharedPreferences) {
    val events = EventQueue()

    suspend fun save(count: Int) {
        withContext(Dispatchers.IO) {
            preferences.edit().putInt(PREF_COIN_FLIP_COUNT, count).commit()
        }
    }
}
