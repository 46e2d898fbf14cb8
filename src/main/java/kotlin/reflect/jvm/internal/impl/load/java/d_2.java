/*
 * Stateless Function1 kept in b that forwards to e.p; invoke casts its argument to
 * CallableMemberDescriptor, so other types throw ClassCastException.
 */
package kotlin.reflect.jvm.internal.impl.load.java;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class d_2 implements Function1 {
    public static final d_2 b = new d_2();

    public d_2() {}

    @Override
    public Object invoke(Object obj) {
        return e.p((CallableMemberDescriptor) obj);
    }
}
