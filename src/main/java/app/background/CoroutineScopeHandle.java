package app.background;

/**
 * The receiver that coroutine lambdas get.
 */
public interface CoroutineScopeHandle {
}
