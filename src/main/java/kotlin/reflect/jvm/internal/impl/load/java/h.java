/*
 * Stateless Function1 kept in b that forwards to j_2.i; a non-CallableMemberDescriptor argument
 * fails the cast with ClassCastException before j_2.i runs.
 */
package kotlin.reflect.jvm.internal.impl.load.java;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class h implements Function1 {
    public static final h b = new h();

    public h() {}

    @Override
    public Object invoke(Object obj) {
        return j_2.i((CallableMemberDescriptor) obj);
    }
}
