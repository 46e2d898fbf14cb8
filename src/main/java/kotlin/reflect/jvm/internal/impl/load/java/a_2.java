/*
 * Adapts b_2.l to Function1: invoke casts its argument to CallableMemberDescriptor and passes it,
 * with the captured owner, to b_2.l.
 */
package kotlin.reflect.jvm.internal.impl.load.java;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

class a_2 implements Function1 {
    private final kotlin.reflect.jvm.internal.impl.descriptors.h b;

    public a_2(kotlin.reflect.jvm.internal.impl.descriptors.h owner) {
        this.b = owner;
    }

    @Override
    public Object invoke(Object obj) {
        return b_2.l(b, (CallableMemberDescriptor) obj);
    }
}
