package app.background

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope that the app creates and hands to its coroutine lambdas as their receiver.
 */
class Scope(override val coroutineContext: CoroutineContext) : CoroutineScope
