/*
 * Continuation frame for the activity's suspending loadCollection. It records the resume result,
 * flags the label and then calls loadCollection again with itself as the continuation.
 */
package app.background;

import bitpit.launcher.theming.wallpapers.WallpaperCollectionActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WallpaperCollectionLambda extends ContinuationImpl {
    public int label;
    public Object result;
    public CollectionState spilledState;
    public final WallpaperCollectionActivity activity;

    public WallpaperCollectionLambda(WallpaperCollectionActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this frame as being resumed
        this.label |= Integer.MIN_VALUE;
        Object collection = this.activity.loadCollection(this);
        // The suspension marker is passed through unchanged, and any other value is wrapped in a
        // ResultBox before it is returned.
        return collection == CoroutineSingletons.COROUTINE_SUSPENDED ? collection : new ResultBox(collection);
    }
}
