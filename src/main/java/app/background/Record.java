package app.background;

/**
 * A row of the records table.
 */
public record Record(long id, long value) {
}
