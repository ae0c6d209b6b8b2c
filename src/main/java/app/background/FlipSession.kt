/*
 * Holds a flip's pending result and its listeners; awaitResult needs pending to be non-null.
 */
package app.background

import kotlinx.coroutines.CompletableDeferred

fun interface FlipResultListener {
    fun onResult(result: Any?)
}

class FlipListenerHub {
    val listeners = mutableListOf<FlipResultListener>()
}

/** A coin flip whose result arrives through [pending]. */
class FlipSession {
    var pending: CompletableDeferred<Any?>? = CompletableDeferred()
    var result: Any? = null
    val hub = FlipListenerHub()

    suspend fun awaitResult(): Any? = pending!!.await()
}

inline fun <T> List<T>.fastForEachReversed(action: (T) -> Unit) {
    // Walks down from the last index, so action may remove the current element without skipping
    // any; an empty list runs nothing.
    for (index in lastIndex downTo 0) action(this[index])
}
