/*
 * Keeps a reference to the record database and defines no queries of its own.
 */
package app.background;

public final class RecordDao {
    public final RecordDatabase db;

    public RecordDao(RecordDatabase db) {
        this.db = db;
    }
}
