/*
 * Describes how a type is serialized: its serial name and kind, and its elements by index or name,
 * each with annotations, a descriptor and an optional flag, plus the type's own annotations and
 * its nullable and inline flags.
 */
package app.serialization;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlinx.serialization.descriptors.SerialKind;

public interface SerialDescriptor {
    String getSerialName();

    SerialKind getKind();

    int getElementsCount();

    String getElementName(int index);

    int getElementIndex(String name);

    List getElementAnnotations(int index);

    SerialDescriptor getElementDescriptor(int index);

    boolean isElementOptional(int index);

    List getAnnotations();

    boolean isNullable();

    boolean isInline();

    /**
     * Static fallbacks that take the descriptor but ignore it, returning an empty list, false and
     * false.
     */
    abstract class SerialDescriptorDefaults {

        public static List defaultAnnotations(SerialDescriptor descriptor) {
            return CollectionsKt.emptyList();
        }

        public static boolean defaultIsNullable(SerialDescriptor descriptor) {
            return false;
        }

        public static boolean defaultIsInline(SerialDescriptor descriptor) {
            return false;
        }
    }
}
