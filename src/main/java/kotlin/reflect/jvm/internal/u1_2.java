/*
 * Defers v1_2.L on the captured v1_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class u1_2 implements Function0 {
    private final v1_2 b;

    public u1_2(v1_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return v1_2.L(b);
    }
}
