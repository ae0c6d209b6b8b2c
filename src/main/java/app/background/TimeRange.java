/*
 * Immutable pair of start and end times in milliseconds, with no check that start precedes end.
 */
package app.background;

public final class TimeRange {
    public final long endMillis;
    public final long startMillis;

    public TimeRange(long start, long end) {
        this.startMillis = start;
        this.endMillis = end;
    }
}
