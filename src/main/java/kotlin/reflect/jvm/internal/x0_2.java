/*
 * Defers y0_2.b0 on the captured y0_2 until invoke; nothing is cached, so each invoke calls again.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class x0_2 implements Function0 {
    private final y0_2 b;

    public x0_2(y0_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return y0_2.b0(b);
    }
}
