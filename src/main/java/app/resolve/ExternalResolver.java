/*
 * Declares a resolver contract whose methods take a context plus an owner or descriptor and either
 * append functions into a caller-supplied List or Collection, or return lists of names.
 * mergeProperties takes a property value and returns a value of the same type. The DEFAULTS
 * constant exposes one shared Defaults instance that holds a single prebuilt empty
 * ResolutionResult.
 */
package app.resolve;

import java.util.Collection;
import java.util.List;

import app.names.Identifier;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.z_2;

public interface ExternalResolver {
    Defaults DEFAULTS = Defaults.INSTANCE;

    final class Defaults {
        static final Defaults INSTANCE = new Defaults();

        /**
         * Built once from an empty list, so every getEmptyResult call returns this same instance
         * rather than a new one.
         */
        private static final ResolutionResult emptyResult = new ResolutionResult(CollectionsKt.emptyList());

        /**
         * Private so that INSTANCE stays the only Defaults object.
         */
        private Defaults() {
        }

        public final ResolutionResult getEmptyResult() {
            return emptyResult;
        }
    }

    /**
     * Results are added into the caller's list rather than returned, so the caller owns that list
     * and any entries already in it.
     */
    void addFunctionsByName(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 ownerDescriptor, Identifier name, List result);

    void addFunctionsFrom(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 ownerDescriptor, Identifier name, Collection set);

    void addImplicitFunctions(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 descriptor, List result);

    void addOverriddenFunctions(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 ownerDescriptor, Identifier name, Collection set);

    List getImplicitNames(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 descriptor);

    List getNamesFromSupertypes(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 descriptor);

    List getSupertypeNames(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 descriptor);

    z_2 mergeProperties(kotlin.reflect.jvm.internal.impl.load.java.lazy.d_2 context, kotlin.reflect.jvm.internal.impl.descriptors.d_2 ownerDescriptor, z_2 propertyDescriptor);
}
