package app.serialization2;

import app.serialization.ValueSerializer;

/**
 * Holds one serializer fixed at construction; it is not checked for null.
 */
final class SerializerHolder {
    public final ValueSerializer serializer;

    public SerializerHolder(ValueSerializer serializer) {
        this.serializer = serializer;
    }
}
