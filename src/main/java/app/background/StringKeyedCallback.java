package app.background;

public interface StringKeyedCallback {
    /**
     * Handler chosen by a string key; the continuation lets it suspend.
     */
    Object handle(String key, CallbackArgs args, ContinuationFrame continuation);
}
