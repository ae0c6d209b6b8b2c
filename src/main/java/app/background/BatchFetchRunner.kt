package app.background

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchFetchRunner(scope: FetchScope, items: List<Any?>, index: Int) {
    // Suspends the caller until the block finishes on Dispatchers.IO.
    withContext(Dispatchers.IO) {
        PartitionDedupeBlock(scope, items, index)
    }
}
