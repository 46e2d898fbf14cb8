/*
 * Stateless Function1 kept in b that casts its argument to descriptors.f and returns
 * KDeclarationContainerImpl.m applied to it.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function1;

class p0_2 implements Function1 {
    public static final p0_2 b = new p0_2();

    public p0_2() {}

    @Override
    public Object invoke(Object obj) {
        return KDeclarationContainerImpl.m((kotlin.reflect.jvm.internal.impl.descriptors.f) obj);
    }
}
