/*
 * Binds a u0_2 owner and a name at construction, passing both to u0_2.U each time invoke runs.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class r0 implements Function0 {
    private final u0_2 b;
    private final String c;

    public r0(u0_2 owner, String name) {
        this.b = owner;
        this.c = name;
    }

    @Override
    public Object invoke() {
        return u0_2.U(b, c);
    }
}
