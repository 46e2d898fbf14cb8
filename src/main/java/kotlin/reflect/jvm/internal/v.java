/*
 * Passes the captured KClassImpl to the static KClassImpl.a_2.Y whenever invoke runs, without
 * caching the result.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class v implements Function0 {
    private final KClassImpl b;

    public v(KClassImpl owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return KClassImpl.a_2.Y(b);
    }
}
