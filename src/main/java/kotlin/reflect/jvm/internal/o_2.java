/*
 * Captures a descriptor and an index at construction so that q_2.k(descriptor, index) runs only
 * when invoke is called, once per call.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class o_2 implements Function0 {
    private final CallableMemberDescriptor b;
    private final int c;

    public o_2(CallableMemberDescriptor descriptor, int index) {
        this.b = descriptor;
        this.c = index;
    }

    @Override
    public Object invoke() {
        return q_2.k(b, c);
    }
}
