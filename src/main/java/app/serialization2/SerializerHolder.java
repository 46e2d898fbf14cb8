/*
 * Boxes a single KSerializer in a public final field set once by the constructor; null is not
 * rejected.
 */
package app.serialization2;

import kotlinx.serialization.KSerializer;

final class SerializerHolder {
    public final KSerializer serializer;

    public SerializerHolder(KSerializer serializer) {
        this.serializer = serializer;
    }
}
