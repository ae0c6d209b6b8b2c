/*
 * A coroutine body that writes the model's current value to its file as UTF-8, creating the file
 * or truncating it first. As in LoadAction, create copies the action with a new continuation, and
 * the write blocks whichever thread runs the coroutine.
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

/** Coroutine body that writes the model's value to its file. */
public final class SaveAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Model model;

    public SaveAction(Model model, Continuation completion) {
        this.model = model;
        super(2, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveAction(this.model, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveAction) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // value must be non-null, because writeString rejects null text.
            Files.writeString(this.model.file.toPath(), this.model.value);
        } catch (IOException e) {
            // Rethrown unchecked, so a failed write fails the coroutine.
            throw new UncheckedIOException(e);
        }
        return Unit.INSTANCE;
    }
}
