/*
 * Keeps one private Object whose identity differs from every other object, so a reference
 * comparison against it is unambiguous.
 */
package app.serialization2;

public abstract class SentinelHolder {

    private static final Object sentinel = new Object();
    public static final Object getSentinel(){
        return sentinel;
    }
}
