package app.background;

import android.os.Bundle;
import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ActionAdapter implements Function4 {

    // 0 launches LoadAction, any other value launches SaveAction
    public final int index;
    public final Model host;

    public ActionAdapter(Model model, int i) {
        index = i;
        host = model;
    }

    /**
     * All four arguments are ignored. The action depends only on the index fixed at construction,
     * and Unit.INSTANCE returns at once without waiting for the launch.
     */
    @Override
    public final Object invoke(Object receiver, Object view, Object extra, Object bundle) {
        int index = this.index;
        switch (index) {
            case 0:
                {
            Model model = host;
            Scope scope = model.state;
            CoroutineBuilders.launch(scope, null, new LoadAction(model, null), 3);
            return Unit.INSTANCE;
        }
            // Every nonzero index, negatives included, saves.
            default:
                {
            Model model = host;
            Scope scope = model.state;
            CoroutineBuilders.launch(scope, null, new SaveAction(model, null), 3);
            return Unit.INSTANCE;
        }
        }
    }
}
