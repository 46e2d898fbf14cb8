/*
 * Stateless Function1 kept in b that forwards to j_2.h; a non-CallableMemberDescriptor argument
 * fails the cast with ClassCastException before j_2.h runs.
 */
package kotlin.reflect.jvm.internal.impl.load.java;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class g implements Function1 {
    public static final g b = new g();

    public g() {}

    @Override
    public Object invoke(Object obj) {
        return j_2.h((CallableMemberDescriptor) obj);
    }
}
