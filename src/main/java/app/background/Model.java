package app.background;

import java.io.File;

/** A value that LoadAction reads from file and SaveAction writes back, in coroutines of state. */
public final class Model {
    public final Scope state;
    public final File file;
    public volatile String value;

    public Model(Scope state, File file) {
        this.state = state;
        this.file = file;
    }
}
