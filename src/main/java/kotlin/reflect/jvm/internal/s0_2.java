/*
 * Defers u0_2.O on the captured u0_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class s0_2 implements Function0 {
    private final u0_2 b;

    public s0_2(u0_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return u0_2.O(b);
    }
}
