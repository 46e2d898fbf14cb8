package app.serialization2;

import app.serialization.ValueSerializer;

public interface SerializerLookup {
    /**
     * Returns the serializer to use for the given type.
     */
    ValueSerializer serializerFor(kotlin.reflect.d_2 type);
}
