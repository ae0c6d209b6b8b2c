/*
 * Float property adapter that reads and writes one of two values, chosen by kind: a View's
 * elevation or a RubberBandLayout's overscroll.
 */
package app.background;

import android.view.View;

import bitpit.launcher.ui.RubberBandLayout;

public final class FloatViewProperty extends FloatPropertyBase {
    // 0: a view's elevation, otherwise a RubberBandLayout's overscroll
    public final int kind;

    public FloatViewProperty(int kind) {
        this.kind = kind;
        super();
    }

    @Override
    public final float get(Object obj) {
        switch (this.kind) {
            case 0:
                return ((View) obj).getElevation();
            default:
                // Here the target must be a RubberBandLayout, or the cast throws
                // ClassCastException.
                return ((RubberBandLayout) obj).getOverscroll();
        }
    }

    @Override
    public final void set(Object obj, float value) {
        switch (this.kind) {
            case 0:
                ((View) obj).setElevation(value);
                break;
            default:
                // Both branches cast the untyped target, so the object must match the kind chosen
                // at construction.
                RubberBandLayout rubberBandLayout = (RubberBandLayout) obj;
                rubberBandLayout.setOverscroll(value);
                // Invalidating after the change makes the layout redraw with the new overscroll.
                rubberBandLayout.invalidate();
                break;
        }
    }
}
