package app.background;

/** What a coroutine body resumes when it finishes. */
public interface CoroutineContinuation {
}
