/*
 * Holds a shared zero-length KSerializer array, so callers can return an empty result without
 * allocating.
 */
package app.serialization2;

import kotlinx.serialization.KSerializer;

public abstract class EmptySerializers {
    public static final KSerializer[] EMPTY = new KSerializer[0];
}
