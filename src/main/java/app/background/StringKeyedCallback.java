/*
 * Suspending callback that handles arguments passed under a string key.
 */
package app.background;

import kotlin.coroutines.Continuation;

public interface StringKeyedCallback {
    Object handle(String key, CallbackArgs args, Continuation continuation);
}
