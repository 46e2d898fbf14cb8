/*
 * Defers p1_2.Z on the captured p1_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class o1_2 implements Function0 {
    private final p1_2 b;

    public o1_2(p1_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return p1_2.Z(b);
    }
}
