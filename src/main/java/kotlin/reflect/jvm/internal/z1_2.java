/*
 * Defers v1_2.d_2.P on the captured v1_2.d_2 until invoke; each invoke repeats the call without
 * caching.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class z1_2 implements Function0 {
    private final v1_2.d_2 b;

    public z1_2(v1_2.d_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return v1_2.d_2.P(b);
    }
}
