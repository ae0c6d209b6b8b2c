/*
 * An empty final class with no fields or behaviour of its own.
 */
package app.background;

public final class CallbackArgs {
}
