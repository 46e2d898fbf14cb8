/*
 * Defers v1_2.c_2.Q on the captured v1_2.c_2 until invoke; each invoke repeats the call without
 * caching.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class w1_2 implements Function0 {
    private final v1_2.c_2 b;

    public w1_2(v1_2.c_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return v1_2.c_2.Q(b);
    }
}
