/*
 * Holds a KDeclarationContainerImpl and on each invoke passes it to the static
 * KDeclarationContainerImpl.b_2.c, returning that result uncached.
 */
package kotlin.reflect.jvm.internal;

import kotlin.jvm.functions.Function0;

class q0 implements Function0 {
    private final KDeclarationContainerImpl b;

    public q0(KDeclarationContainerImpl container) {
        this.b = container;
    }

    @Override
    public Object invoke() {
        return KDeclarationContainerImpl.b_2.c(b);
    }
}
