/*
 * An immutable row of the records table: its id and its value.
 */
package app.background;

public record Record(long id, long value) {
}
