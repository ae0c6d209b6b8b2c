/*
 * value is volatile, so text loaded or changed on one thread is seen by a coroutine that saves it
 * on another.
 */
package app.background;

import java.io.File;
import kotlinx.coroutines.CoroutineScope;

/** A value that LoadAction reads from file and SaveAction writes back, in coroutines of state. */
public final class Model {
    public final CoroutineScope state;
    public final File file;
    public volatile String value;

    public Model(CoroutineScope state, File file) {
        this.state = state;
        this.file = file;
    }
}
