/*
 * Coroutine body that leaves the current screen. A SettingsActivity host is always finished, and
 * any other host closes its screen unless keepOpen is set. create stores the caller's receiver as
 * host on a fresh copy and invoke runs that copy, so host is only filled in through create.
 */
package app.background;

import bitpit.launcher.settings.SettingsActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SettingsExitLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The receiver is kept untyped and cast to ScreenHost only when the body runs, so a receiver
     * of another type fails at that point.
     */
    public Object host;
    public final boolean keepOpen;

    public SettingsExitLambda(boolean keepOpen, Continuation completion) {
        super(2, completion);
        this.keepOpen = keepOpen;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SettingsExitLambda settingsExitLambda = new SettingsExitLambda(this.keepOpen, completion);
        settingsExitLambda.host = value;
        return settingsExitLambda;
    }

    @Override
    public final Object invoke(Object host, Object completion) {
        return ((SettingsExitLambda) create(host, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ScreenHost screenHost = (ScreenHost) this.host;
        ResultKt.throwOnFailure(result);
        if (screenHost instanceof SettingsActivity) {
            ((SettingsActivity) screenHost).finish();
        } else if (!this.keepOpen) {
            screenHost.closeScreen();
        }
        return Unit.INSTANCE;
    }
}
