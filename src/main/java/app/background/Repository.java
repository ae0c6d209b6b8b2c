/*
 * Keeps a reference to the record database for its users.
 */
package app.background;

public final class Repository {
    public final RecordDatabase database;

    public Repository(RecordDatabase database) {
        this.database = database;
    }
}
