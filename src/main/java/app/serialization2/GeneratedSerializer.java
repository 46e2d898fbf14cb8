package app.serialization2;

import app.serialization.ValueSerializer;

public interface GeneratedSerializer extends ValueSerializer {
    public static abstract class GeneratedDefaults {
        /**
         * Default for typeParametersSerializers: always returns the shared empty array and ignores
         * the argument.
         */
        public static ValueSerializer[] emptyTypeParametersSerializers(GeneratedSerializer generatedSerializer) {
            return EmptySerializers.EMPTY;
        }
    }

    ValueSerializer[] childSerializers();

    ValueSerializer[] typeParametersSerializers();
}
