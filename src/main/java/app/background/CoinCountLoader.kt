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
        store.save(state.count)
        store.events.send(19) { state }
    }
}
