package app.background;

import bitpit.launcher.settings.SettingsActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SettingsExitLambda extends CoroutineLambda implements Function2 {
    public Object host;
    public final boolean keepOpen;

    public SettingsExitLambda(boolean keepOpen, CoroutineContinuation completion) {
        super(2, completion);
        this.keepOpen = keepOpen;
    }

    @Override
    public final CoroutineContinuation create(CoroutineContinuation completion, Object value) {
        SettingsExitLambda settingsExitLambda = new SettingsExitLambda(this.keepOpen, completion);
        // The copy keeps the host passed to invoke so invokeSuspend can act on it.
        settingsExitLambda.host = value;
        return settingsExitLambda;
    }

    @Override
    public final Object invoke(Object host, Object completion) {
        return ((SettingsExitLambda) create((CoroutineContinuation) completion, (ScreenHost) host)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ScreenHost screenHost = (ScreenHost) this.host;
        ResultKt.throwOnFailure(result);
        // A SettingsActivity is always finished, even when keepOpen is true.
        if (screenHost instanceof SettingsActivity) {
            ((SettingsActivity) screenHost).finish();
        } else if (!this.keepOpen) {
            // Other hosts close their screen only when keepOpen is false; otherwise nothing
            // happens.
            screenHost.closeScreen();
        }
        return Unit.INSTANCE;
    }
}
