/*
 * Keeps each fetch batch's deduplicated items in a concurrent map by batch index, so batches on
 * different threads can store their results at the same time.
 */
package app.background

import java.util.concurrent.ConcurrentHashMap

/** Holds the result of each batch of a fetch, by the batch's index. */
class FetchScope {
    val results = ConcurrentHashMap<Int, List<Any?>>()
}

/** Stores the batch's items, each repeat dropped, in [scope] under [index]. */
fun PartitionDedupeBlock(scope: FetchScope, items: List<Any?>, index: Int) {
    scope.results[index] = DistinctIterator(items.iterator()) { it }.asSequence().toList()
}
