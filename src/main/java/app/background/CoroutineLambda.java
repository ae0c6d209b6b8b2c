package app.background;

/** A suspend lambda: create binds its arguments to a fresh copy, invokeSuspend runs the body. */
public abstract class CoroutineLambda implements CoroutineContinuation {
    public final int arity;
    public final CoroutineContinuation completion;

    public CoroutineLambda(int arity, CoroutineContinuation completion) {
        this.arity = arity;
        this.completion = completion;
    }

    public abstract CoroutineContinuation create(CoroutineContinuation completion, Object value);

    public abstract Object invokeSuspend(Object result);
}
