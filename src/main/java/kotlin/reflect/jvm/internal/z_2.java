/*
 * Holds a KClassImpl.a_2 and passes it to the static KClassImpl.a_2.D on each invoke, returning
 * that result uncached.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class z_2 implements Function0 {
    private final KClassImpl.a_2 b;

    public z_2(KClassImpl.a_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return KClassImpl.a_2.D(b);
    }
}
