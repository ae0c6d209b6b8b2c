/*
 * Runs a block against the readable or writable database, inside a read-only or normal transaction
 * when asked, and returns its result.
 */
package app.background;

import android.database.sqlite.SQLiteDatabase;
import kotlin.jvm.functions.Function1;

public final class DbUtil {
    private DbUtil() {
    }

    /**
     * Runs block with the database on the calling thread, in a transaction when inTransaction is
     * set, and returns what block returns.
     */
    public static Object performBlocking(RecordDatabase db, boolean readOnly, boolean inTransaction, Function1 block) {
        SQLiteDatabase database = readOnly ? db.getReadableDatabase() : db.getWritableDatabase();
        if (!inTransaction) {
            // Without a transaction, each statement in block commits on its own.
            return block.invoke(database);
        }
        if (readOnly) {
            database.beginTransactionReadOnly();
        } else {
            database.beginTransaction();
        }
        // If block throws, setTransactionSuccessful is skipped and endTransaction rolls back;
        // otherwise endTransaction commits before the result is returned.
        try {
            Object result = block.invoke(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }
}
