/*
 * Declares a single method that returns a KSerializer for a given KClass.
 */
package app.serialization2;

import kotlinx.serialization.KSerializer;

public interface SerializerLookup {
    KSerializer serializerFor(kotlin.reflect.KClass type);
}
