/*
 * Turns a subclass's one-step computeNext into a standard Iterator: hasNext computes only while
 * state is 0, so repeated calls never skip an element, and next hands out nextValue and resets
 * state so the following hasNext computes again.
 */
package app.background;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator whose subclass computes each element on demand: computeNext sets state to 1 with
 * nextValue, or to 2 when there are no more.
 */
public abstract class BaseIterator implements Iterator {
    // 0: not computed, 1: nextValue is ready, 2: done
    public int state;
    public Object nextValue;

    public abstract void computeNext();

    @Override
    public final boolean hasNext() {
        if (state == 0) {
            computeNext();
        }
        return state == 1;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        return nextValue;
    }
}
