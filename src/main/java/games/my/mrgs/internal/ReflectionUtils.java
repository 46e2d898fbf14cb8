/*
 * Wraps Java reflection for loading classes by name, creating instances, reading public static
 * fields and invoking public methods. ClassCache caches every successfully loaded Class. Failures
 * are logged and produce a null result or an empty ReflectiveInstance. When throwOnError is set,
 * they are rethrown wrapped in RuntimeException instead. A mismatch between the number of
 * parameter types and arguments throws whatever that flag says. ReflectiveInstance holds an object
 * created here so later calls can invoke its methods by name.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public abstract class ReflectionUtils {

    // When set, reflection failures are rethrown as RuntimeException.
    static boolean throwOnError;

    /**
     * Uses the declared no-argument constructor after setAccessible(true), so private constructors
     * work. The returned holder is never null, but its instance stays null when loading or
     * construction fails.
     */
    @NonNull
    public static ReflectiveInstance createInstance(String className) {
        ReflectiveInstance reflectiveInstance = new ReflectiveInstance();
        try {
            Class<?> loadedClass = ClassCache.loadClass(className);
            reflectiveInstance.newInstanceWithConstructor(loadedClass);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return reflectiveInstance;
    }

    /**
     * Uses Class.newInstance, which needs a no-argument constructor accessible from this class.
     * Checked exceptions thrown by that constructor surface unwrapped but are still caught and
     * logged here.
     */
    @NonNull
    public static ReflectiveInstance createInstanceDefault(String className) {
        ReflectiveInstance reflectiveInstance = new ReflectiveInstance();
        try {
            Class<?> loadedClass = ClassCache.loadClass(className);
            reflectiveInstance.newInstanceDefault(loadedClass);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to create instance of class %s via reflection", className), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return reflectiveInstance;
    }

    /**
     * getField finds public fields, inherited ones included, and get(null) only works for static
     * fields. An instance field makes get throw, which is logged and yields null. A static field
     * holding null also yields null.
     */
    @Nullable
    public static Object getStaticField(String clazz, String field) {
        try {
            Class<?> loadedClass = ClassCache.loadClass(clazz);
            return loadedClass.getField(field).get(null);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to get static field %s.%s via reflection", clazz, field), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * The empty types array and the empty varargs array both have length zero, so the arity check
     * passes.
     */
    @Nullable
    public static Object invokeMethod(Object obj, String methodName) {
        return invokeMethodWithArgs(obj, methodName, new Class[]{});
    }

    /**
     * The arity check runs before any lookup: two types with one argument throws at once, even
     * with throwOnError false. A null args array skips the check. getMethod finds public declared
     * or inherited methods. Exceptions from the target method arrive wrapped as
     * InvocationTargetException and are handled like lookup failures. A null obj fails on getClass
     * inside the try and is logged without a class name.
     */
    @Nullable
    public static Object invokeMethodWithArgs(Object obj, String methodName, Class<?>[] types, Object... args) {
        if (args != null && args.length != types.length) {
            throw new RuntimeException(String.format(
                    "Number of passed types (%d) does not match number of passed arguments (%d)",
                    types.length,
                    args.length));
        }
        try {
            Class<?> cls = obj.getClass();
            Method method = cls.getMethod(methodName, types);
            return method.invoke(obj, args);
        } catch (Exception e) {
            if (obj != null) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", obj.getClass().getName(), methodName), e);
            } else {
                MRGSLog.error("[REFLECTION] Fail to invoke dynamic method via reflection", e);
            }
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Same as invokeMethod but for a static method of a class loaded by name, so invoke gets a
     * null target.
     */
    @Nullable
    public static Object invokeStaticMethod(String clazz, String methodName) {
        return invokeStaticMethodWithArgs(clazz, methodName, new Class[]{});
    }

    @Nullable
    public static Object invokeStaticMethodWithArgs(String clazz, String methodName, Class<?>[] types, Object... args) {
        if (args != null && args.length != types.length) {
            throw new RuntimeException(String.format(
                    "Number of passed types (%d) does not match number of passed arguments (%d)",
                    types.length,
                    args.length));
        }
        try {
            Class<?> loadedClass = ClassCache.loadClass(clazz);
            Method method = loadedClass.getMethod(methodName, types);
            return method.invoke(null, args);
        } catch (Exception e) {
            MRGSLog.error(String.format("[REFLECTION] Fail to invoke static method %s.%s via reflection", clazz, methodName), e);
            if (throwOnError) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * A missing class returns false without logging. Any other failure while loading, such as a
     * linkage or initialiser error, is logged and also returns false. Loading goes through
     * Class.forName, so a true result also means the class was initialised and cached.
     */
    public static boolean isClassExists(String className) {
        try {
            ClassCache.loadClass(className);
            return true;
        } catch (ClassNotFoundException ignore) {
        } catch (Throwable e) {
            MRGSLog.error("MRGSReflection isClassExists error: " + e.getMessage());
        }
        return false;
    }


    /**
     * Only successful loads are stored, so a missing class is searched for again on every call.
     * Hashtable locks each call on its own, so two threads can both miss and load the same class.
     * Both get the same Class from forName, and the second put stores an equal entry.
     */
    static abstract class ClassCache {

        private static final Map<String, Class<?>> classes = new Hashtable<>();

        static Class<?> loadClass(String className) throws ClassNotFoundException {
            if (classes.containsKey(className)) {
                return classes.get(className);
            }
            Class<?> clazz = Class.forName(className);
            classes.put(className, clazz);
            return clazz;
        }
    }


    /**
     * Created only by this file's factories. The instance is set by one of the two private helpers
     * and otherwise stays null.
     */
    public static class ReflectiveInstance {

        @Nullable
        private Object instance = null;

        ReflectiveInstance() {
        }

        private void newInstanceDefault(Class<?> clazz) throws IllegalAccessException, InstantiationException {
            instance = clazz.newInstance();
        }

        private void newInstanceWithConstructor(Class<?> clazz)
                throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        }

        @Nullable
        public Object getInstance() {
            return instance;
        }

        /**
         * Returns null without throwing when no instance was created, even if throwOnError is set.
         * Otherwise it does the same checks and error handling as invokeMethodWithArgs against the
         * held object.
         */
        public Object invokeMethod(String name, Class<?>[] types, Object... args) {

            if (args != null && args.length != types.length) {
                throw new RuntimeException(String.format(
                        "Number of passed types (%d) does not match number of passed arguments (%d)",
                        types.length,
                        args.length));
            }
            if (instance == null) {
                MRGSLog.error(String.format("[REFLECTION] Cannot call dynamic method %s on null-object", name));
                return null;
            }
            try {
                Class<?> clazz = instance.getClass();
                Method method = clazz.getMethod(name, types);
                return method.invoke(instance, args);
            } catch (Exception e) {
                MRGSLog.error(String.format("[REFLECTION] Fail to invoke dynamic method %s.%s via reflection", instance.getClass().getName(), name), e);
                if (throwOnError) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        }
    }
}
