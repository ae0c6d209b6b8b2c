package app.background

/**
 * Awaits the session's result, stores it on the session and delivers it to the
 * registered listeners, last registered first.
 */
internal class ResultNotifier(private val session: FlipSession) {

    suspend fun notifyListeners() {
        val result = session.awaitResult()
        // Stored first so listeners reading the session already see the result.
        session.result = result
        val listeners = session.hub.listeners
        if (listeners.isNotEmpty()) {
            listeners.fastForEachReversed { it.onResult(result) }
        }
        // Left set if a listener throws.
        session.pending = null
    }
}
