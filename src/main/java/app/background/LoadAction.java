/*
 * A coroutine body that replaces the model's value with the whole text of its file, read as UTF-8.
 * create copies the action with a new continuation and invoke runs that copy at once. There is no
 * suspension point, so the read blocks whichever thread runs the coroutine.
 */
package app.background;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Coroutine body that reads the model's value from its file. */
public final class LoadAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Model model;

    public LoadAction(Model model, Continuation completion) {
        this.model = model;
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadAction(this.model, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadAction) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        try {
            this.model.value = Files.readString(this.model.file.toPath());
        } catch (IOException e) {
            // Rethrown unchecked, so a failed read fails the coroutine.
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
