/*
 * Describes a kotlinx.serialization array type by wrapping the element's descriptor and naming it
 * after the element with an "Array" suffix.
 */
package app.background;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class ArraySerialDescriptor extends ListDescriptorBase {
    public final String serialName;

    public ArraySerialDescriptor(SerialDescriptor serialDescriptor) {
        super(serialDescriptor);
        // Built once at construction, so an element named "Int" always reports "IntArray".
        this.serialName = serialDescriptor.getSerialName() + "Array";
    }

    @Override
    public final String getSerialName() {
        return this.serialName;
    }
}
