/*
 * Defers a1_2.c0 on the captured a1_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class z0_2 implements Function0 {
    private final a1_2 b;

    public z0_2(a1_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return a1_2.c0(b);
    }
}
