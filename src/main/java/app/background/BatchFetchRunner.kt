package app.background

import kotlinx.coroutines.withContext

suspend fun BatchFetchRunner(scope: FetchScope, items: List<Any?>, index: Int) {
    // Suspends the caller until the block finishes on IoDispatcherHolder's dispatcher.
    withContext(IoDispatcherHolder.dispatcher) {
        PartitionDedupeBlock(scope, items, index)
    }
}
