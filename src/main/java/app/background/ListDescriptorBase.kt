/*
 * Describes a list for kotlinx serialization: every index shares one element descriptor, element
 * names are the decimal index, and no element has annotations or is optional.
 */
package app.background

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/** A list of [elementDescriptor] elements, named "0", "1", ...; subclasses name the list. */
@OptIn(ExperimentalSerializationApi::class, SealedSerializationApi::class)
abstract class ListDescriptorBase(val elementDescriptor: SerialDescriptor) : SerialDescriptor {
    override val kind: SerialKind get() = StructureKind.LIST
    /**
     * A single element entry stands for all list elements, so every index maps back to it: index 5
     * gives the name "5" and elementDescriptor.
     */
    override val elementsCount: Int get() = 1

    override fun getElementName(index: Int): String = index.toString()

    // A name that is no index throws NumberFormatException, an IllegalArgumentException
    override fun getElementIndex(name: String): Int = name.toInt()

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptor

    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()

    override fun isElementOptional(index: Int): Boolean = false
}
