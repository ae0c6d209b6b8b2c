/*
 * Lazily filters a source iterator down to the first element for each selected key. BaseIterator
 * drives computeNext, which pulls from the source until a new key turns up or the source runs dry.
 */
package app.background;

import java.util.HashSet;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;

public final class DistinctIterator extends BaseIterator {
    public final Function1 keySelector;
    public final Iterator source;
    /**
     * Keeps every key seen so far, so it grows with the number of distinct keys.
     */
    public final HashSet observed;

    public DistinctIterator(Iterator source, Function1 keySelector) {
        this.source = source;
        this.keySelector = keySelector;
        this.observed = new HashSet();
    }

    @Override
    public final void computeNext() {
        while (this.source.hasNext()) {
            Object element = this.source.next();
            // add returns false for a repeated key. For example, keys 1, 2, 1 yield only the first
            // two elements.
            if (this.observed.add(this.keySelector.invoke(element))) {
                // 1: a next value is ready
                state = 1;
                nextValue = element;
                return;
            }
        }
        // 2: the source is exhausted
        state = 2;
    }
}
