/*
 * Passes the captured KClassImpl to the static KClassImpl.a_2.E whenever invoke runs, without
 * caching the result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class t_2 implements Function0 {
    private final KClassImpl b;

    public t_2(KClassImpl owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return KClassImpl.a_2.E(b);
    }
}
