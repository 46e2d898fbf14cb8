/*
 * Defers s1_2.Z on the captured s1_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class r1_2 implements Function0 {
    private final s1_2 b;

    public r1_2(s1_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return s1_2.Z(b);
    }
}
