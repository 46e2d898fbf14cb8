/*
 * Abstract buffer with a capacity and content, plus a static helper that fills in a default
 * capacity argument.
 */
package app.serialization2;

public abstract class CapacityBuffer {
    public abstract void ensureCapacity(int capacity);

    public abstract Object getContent();

    public abstract int getCapacity();

    public static void ensureCapacity$default(CapacityBuffer buffer, int capacity, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
        }
        // Bit 0 of mask means no capacity was passed, so current capacity plus one is used: a
        // buffer of capacity 8 requests 9.
        if ((mask & 1) != 0) {
            capacity = buffer.getCapacity() + 1;
        }
        buffer.ensureCapacity(capacity);
    }
}
