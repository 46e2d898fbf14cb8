/*
 * Defers q_2.m on the captured q_2 until invoke, calling it again each time.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class p_2 implements Function0 {
    private final q_2 b;

    public p_2(q_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return q_2.m(b);
    }
}
