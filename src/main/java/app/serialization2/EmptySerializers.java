package app.serialization2;

import app.serialization.ValueSerializer;

public abstract class EmptySerializers {
    /**
     * Shared zero-length array; it holds no elements, so sharing it needs no copy.
     */
    public static final ValueSerializer[] EMPTY = new ValueSerializer[0];
}
