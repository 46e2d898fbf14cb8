/*
 * Stateless Function1 kept in b that forwards to e.m; invoke casts its argument to
 * CallableMemberDescriptor, so other types throw ClassCastException.
 */
package kotlin.reflect.jvm.internal.impl.load.java;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class c_2 implements Function1 {
    public static final c_2 b = new c_2();

    public c_2() {}

    @Override
    public Object invoke(Object obj) {
        return e.m((CallableMemberDescriptor) obj);
    }
}
