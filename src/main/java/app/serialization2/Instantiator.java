/*
 * Declares one method that builds an object for a KClass from a list of type-parameter
 * serializers.
 */
package app.serialization2;

import java.util.List;

public interface Instantiator {
    Object instantiate(kotlin.reflect.KClass target, List typeParamSerializers);
}
