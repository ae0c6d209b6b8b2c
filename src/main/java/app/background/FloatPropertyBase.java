/*
 * Subclasses read and write one float of a given object.
 */
package app.background;

/** A float property of an object, read and written by animations. */
public abstract class FloatPropertyBase {
    public abstract float get(Object obj);

    public abstract void set(Object obj, float value);
}
