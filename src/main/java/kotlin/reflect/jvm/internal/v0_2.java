/*
 * Defers w0.c0 on the captured w0 until invoke, calling it again each time.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class v0_2 implements Function0 {
    private final w0 b;

    public v0_2(w0 owner) {
        this.b = owner;
    }

    @Override
    public Object invoke() {
        return w0.c0(b);
    }
}
