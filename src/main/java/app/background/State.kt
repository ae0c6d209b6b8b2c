/*
 * With no replay or buffer, emit waits for current collectors, and a value emitted while none
 * collect is lost.
 */
package app.background

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Publishes each emitted value to whoever collects it. */
class State(private val values: MutableSharedFlow<Any?> = MutableSharedFlow()) : SharedFlow<Any?> by values {
    suspend fun emit(value: Any?) = values.emit(value)
}
