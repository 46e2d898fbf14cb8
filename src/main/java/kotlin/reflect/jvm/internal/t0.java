/*
 * Defers u0_2.T on the captured u0_2 until invoke, calling it again each time.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class t0 implements Function0 {
    private final u0_2 b;

    public t0(u0_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return u0_2.T(b);
    }
}
