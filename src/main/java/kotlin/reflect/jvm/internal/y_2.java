/*
 * Holds a KClassImpl.a_2 and passes it to the static KClassImpl.a_2.z on each invoke, returning
 * that result uncached.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class y_2 implements Function0 {
    private final KClassImpl.a_2 b;

    public y_2(KClassImpl.a_2 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return KClassImpl.a_2.z(b);
    }
}
