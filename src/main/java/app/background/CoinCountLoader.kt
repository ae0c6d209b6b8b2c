package app.background

/**
 * Hands the state's current count to the store and then sends an update for the
 * state through the store's event queue.
 */
internal class CoinCountLoader(
    private val store: CoinCountStore,
    private val state: CoinCountState,
) {

    suspend fun load() {
        val count = state.count
        store.save(count)
        // The cast throws ClassCastException unless the store's events are an EventQueue.
        val events = store.events
        (events as EventQueue).send(19) { state }
    }
}
