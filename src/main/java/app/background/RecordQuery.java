/*
 * A Function1 over an SQLiteDatabase, the shape of performBlocking's block, that lists the records
 * with one value as a new list ordered by id, empty when none match.
 */
package app.background;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

/** Selects the records whose value equals value. */
public final class RecordQuery implements Function1 {
    public final long value;
    public final RecordDao dao;

    public RecordQuery(long value, RecordDao dao) {
        this.value = value;
        this.dao = dao;
    }

    @Override
    public Object invoke(Object database) {
        List<Record> records = new ArrayList<>();
        // The value is bound as text, and the INTEGER column's affinity turns it into a number
        // before comparing. The cursor closes even when reading throws.
        try (Cursor cursor = ((SQLiteDatabase) database).rawQuery(
                "SELECT id, value FROM records WHERE value = ? ORDER BY id", new String[] {Long.toString(value)})) {
            while (cursor.moveToNext()) {
                records.add(new Record(cursor.getLong(0), cursor.getLong(1)));
            }
        }
        return records;
    }
}
