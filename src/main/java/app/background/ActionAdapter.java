package app.background;

import android.os.Bundle;
import android.view.View;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function4;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActionAdapter implements Function4 {

    // 0 launches LoadAction, any other value launches SaveAction
    public final int index;
    public final Model host;

    public ActionAdapter(Model model, int index) {
        this.index = index;
        host = model;
    }

    /**
     * All four arguments are ignored. The action depends only on the index fixed at construction,
     * and Unit.INSTANCE returns at once without waiting for the launch.
     */
    @Override
    public final Object invoke(Object receiver, Object view, Object extra, Object bundle) {
        switch (this.index) {
            case 0:
                {
            BuildersKt.launch(host.state, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadAction(host, null));
            return Unit.INSTANCE;
        }
            // Every nonzero index, negatives included, saves.
            default:
                {
            BuildersKt.launch(host.state, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveAction(host, null));
            return Unit.INSTANCE;
        }
        }
    }
}
