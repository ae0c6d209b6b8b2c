/*
 * Wraps a scheduled future as a coroutine DisposableHandle, so disposing the handle cancels the
 * scheduled task.
 */
package app.background;

import java.util.concurrent.ScheduledFuture;
import kotlinx.coroutines.DisposableHandle;

public final class DisposableFutureHandle implements DisposableHandle {
    public final ScheduledFuture future;

    @Override
    public final String toString() {
        return "DisposableFutureHandle[" + this.future + "]";
    }

    public DisposableFutureHandle(ScheduledFuture scheduledFuture) {
        this.future = scheduledFuture;
    }

    @Override
    public final void dispose() {
        // Passing false lets a run already in progress finish and only stops runs still pending.
        this.future.cancel(false);
    }
}
