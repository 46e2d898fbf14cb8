/*
 * Extends KSerializer with accessors for child and type-parameter serializers; GeneratedDefaults
 * supplies a fallback that ignores its argument and returns the shared empty array.
 */
package app.serialization2;

import kotlinx.serialization.KSerializer;

public interface GeneratedSerializer extends KSerializer {
    public static abstract class GeneratedDefaults {
        public static KSerializer[] emptyTypeParametersSerializers(GeneratedSerializer generatedSerializer) {
            return EmptySerializers.EMPTY;
        }
    }

    KSerializer[] childSerializers();

    KSerializer[] typeParametersSerializers();
}
