/*
 * Forwards a content velocity to a View, silently skipping platforms whose View lacks that method.
 */
package app.background;

import android.view.View;

public abstract class FrameVelocityUtil {

    public static void applyContentVelocity(View view, float velocity) {
        try {
            view.setFrameContentVelocity(velocity);
        } catch (LinkageError ignored) {}
    }

}
