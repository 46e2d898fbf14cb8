/*
 * Defers KClassImpl.I on the captured KClassImpl until invoke; each invoke repeats the call
 * without caching.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class r_2 implements Function0 {
    private final KClassImpl b;

    public r_2(KClassImpl owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return KClassImpl.I(b);
    }
}
