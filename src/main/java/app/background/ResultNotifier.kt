package app.background

/**
 * Awaits the session's result, stores it on the session and delivers it to the
 * registered listeners, last registered first.
 */
internal class ResultNotifier(private val controller: FlipSession) {

    suspend fun notifyListeners() {
        val result = controller.awaitResult()
        // Stored first so listeners reading the session already see the result.
        controller.result = result
        val listeners = controller.hub.listeners
        if (listeners.isNotEmpty()) {
            listeners.fastForEachReversed { it.onResult(result) }
        }
        // Left set if a listener throws.
        controller.pending = null
    }
}
