/*
 * Looks up fields and methods by name through reflection, makes them accessible, and caches each
 * lookup in static maps keyed by class name, member name and, for methods, parameter types. A
 * failed lookup is cached as null, so later calls with the same key throw NoSuchFieldError or
 * NoSuchMethodError without searching again. The get, set and invoke helpers take the class from
 * the target object's runtime type. They turn checked reflection exceptions into errors, so
 * callers need no try blocks.
 */
package app.search.sogou.sgappsearch.common.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.WeakHashMap;

@SuppressWarnings("rawtypes")
public class ReflectionUtils
{
    /**
     * Keys have the form className#fieldName, and a null value marks a field already found to be
     * absent.
     */
    private static final HashMap<String, Field> fieldCache = new HashMap<String, Field>();
    /**
     * Shared by getMethod and getBestMethod; the #exact and #bestmatch key suffixes keep their
     * entries apart.
     */
    private static final HashMap<String, Method> methodCache = new HashMap<String, Method>();
    @SuppressWarnings("unused")
    private static final HashMap<String, Constructor<?>> constructorCache = new HashMap<String, Constructor<?>>();
    private static final WeakHashMap<Object, HashMap<String, Object>> instanceFieldCache = new WeakHashMap<Object, HashMap<String, Object>>();

    public static Field getField(Class<?> clazz, String fieldname)
    {
        // For a class a.B and a field c, the key is a.B#c.
        String key = new StringBuilder(clazz.getName()).append('#').append(fieldname).toString();
        Field field = null;
        // containsKey, not a null check on get, is what tells a cached miss apart from a key never
        // looked up.
        if (fieldCache.containsKey(key))
        {
            field = fieldCache.get(key);
            if (field == null) throw new NoSuchFieldError(key); // previously recorded no such field.
        }
        else
        {
            try
            {
                field = findField(clazz, fieldname);
                // setAccessible lets private and protected fields be read and written through the
                // cached Field.
                field.setAccessible(true);
                fieldCache.put(key, field);
            }
            catch (NoSuchFieldException e)
            {
                fieldCache.put(key, null);
                // The miss is cached before throwing, and an unchecked Error is thrown so that
                // callers need no throws clause.
                throw new NoSuchFieldError(key);
            }
        }

        return field;
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException
    {
        try
        {
            // getDeclaredField only sees fields declared by that exact class, private ones
            // included, so superclasses are searched one at a time.
            return clazz.getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException e)
        {
            Class<?> parent = clazz;
            // The walk stops before Object, and the nearest class declaring the name wins, so a
            // field in a subclass hides one of the same name higher up.
            while ((parent = parent.getSuperclass()) != null && !parent.equals(Object.class))
            {
                try
                {
                    return parent.getDeclaredField(fieldName);
                }
                catch (NoSuchFieldException e1)
                {
                    continue;
                }
            }
            // Rethrows the exception from the starting class, so the error names that class.
            throw e;
        }
    }

    public static Method getMethod(Class<?> clazz, String methodname, Class<?>... parameterTypes)
    {
        // For a class a.B, a method m and the types String and int, the key is
        // a.B#m(java.lang.String,int)#exact.
        String key = new StringBuilder(clazz.getName()).append('#').append(methodname)
                .append(typesToString(parameterTypes)).append("#exact").toString();
        Method method = null;
        if (methodCache.containsKey(key))
        {
            method = methodCache.get(key);
            if (method == null) throw new NoSuchMethodError(key);
        }
        else
        {
            try
            {
                // getDeclaredMethod matches only methods declared on this exact class with
                // identical parameter types; inherited methods are not found here.
                method = clazz.getDeclaredMethod(methodname, parameterTypes);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            catch (NoSuchMethodException e)
            {
                methodCache.put(key, null);
                throw new NoSuchMethodError(key);
            }
        }
        return method;
    }

    public static Method getBestMethod(Class<?> clazz, String methodname, Class<?>... parameterTypes)
    {
        // trying exact method.
        String key = new StringBuilder(clazz.getName()).append('#').append(methodname)
                .append(typesToString(parameterTypes)).append("#bestmatch").toString();
        Method method = null;
        if (methodCache.containsKey(key))
        {
            method = methodCache.get(key);
            if (method == null) throw new NoSuchMethodError(key);
        }
        else
        {
            try
            {
                // A successful exact lookup is also stored under the bestmatch key, so the next
                // call skips getMethod.
                method = getMethod(clazz, methodname, parameterTypes);
                methodCache.put(key, method);
            }
            catch (NoSuchMethodError e)
            {
                // can't get exact method, walk up the class hierarchy.
                boolean samename = true;
                do
                {
                    Method[] methods = clazz.getDeclaredMethods();
                    for (Method m : methods)
                    {
                        // skip private methods of superclasses
                        if (!samename && Modifier.isPrivate(m.getModifiers()))
                        {
                            continue;
                        }
                    }

                    clazz = clazz.getSuperclass();
                    samename = false;
                }
                while (clazz != null);
                // no exact, no best method found, record and throw.
                method = null;
            }
            // A failed search is cached as null under the bestmatch key before throwing, just like
            // the exact lookup.
            if (method == null)
            {
                NoSuchMethodError ex = new NoSuchMethodError(key);
                methodCache.put(key, null);
                throw ex;
            }
        }
        return method;
    }

    public static Method getMethodByArgs(Class<?> clazz, String methodname, Object... args)
    {
        // Parameter types come from the runtime classes of the arguments, so an Integer argument
        // asks for an Integer parameter, not int.
        return getBestMethod(clazz, methodname, getArgTypes(args));
    }

    @SuppressWarnings("unchecked")
    public static Method fillTypesAndGetMethod(Class<?> clazz, String methodname, Class<?>[] types, Object[] args)
    {
        Class<?>[] argtypes = null;
        // Only null slots are filled, each from the argument at the same index, and the caller's
        // types array is changed in place; args must be at least as long as types.
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == null)
            {
                // Argument types are computed once, at the first null slot, and reused for the
                // rest.
                if (argtypes == null) argtypes = getArgTypes(args);
                types[i] = argtypes[i];
            }
        }
        return getBestMethod(clazz, methodname, types);
    }

    public static Class<?>[] getArgTypes(Object... args)
    {
        Class<?>[] paramsclazz = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++)
        {
            // A null argument gives a null type, which typesToString writes as null in the cache
            // key.
            paramsclazz[i] = (args[i] != null) ? args[i].getClass() : null;
        }
        return paramsclazz;
    }

    private static String typesToString(Class<?>... classes)
    {
        // Yields (a.B,int) for two types and () for none; getCanonicalName writes array types as,
        // for example, int[].
        StringBuilder sb = new StringBuilder("(");
        boolean first = true;
        for (Class<?> clazz : classes)
        {
            if (!first)
                sb.append(",");
            else
                first = false;

            if (clazz != null)
                sb.append(clazz.getCanonicalName());
            else
                sb.append("null");
        }
        sb.append(")");
        return sb.toString();
    }

    public static void setFieldValue(Object object, String fieldname, Object value)
    {
        try
        {
            Field field = getField(object.getClass(), fieldname);
            // field.set unwraps boxed values for primitive fields and throws
            // IllegalArgumentException on a type mismatch, which passes through unchanged.
            field.set(object, value);
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalAccessError(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
    }

    public static Object getFieldValue(Object object, String fieldname)
    {
        try
        {
            Field field = getField(object.getClass(), fieldname);
            return field.get(object);
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalAccessError(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
    }

    public static Object invokeMethod(Object object, String methodname, Object... args)
    {
        try
        {
            Method method = getMethodByArgs(object.getClass(), methodname, args);
            // The same args array chooses the method and is passed to it, so their runtime types
            // match the lookup.
            return method.invoke(object, args);
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalAccessError(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (InvocationTargetException ex)
        {
            // The invoked method's own exception is kept as the cause of an unchecked
            // InvocationTargetError.
            throw new InvocationTargetError(ex.getCause());
        }
    }

    public static Object invokeMethodWithTypes(Object object, String methodname, Class<?>[] types, Object... args)
    {
        try
        {
            Method method = fillTypesAndGetMethod(object.getClass(), methodname, types, args);
            return method.invoke(object, args);
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalAccessError(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (InvocationTargetException ex)
        {
            throw new InvocationTargetError(ex.getCause());
        }
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodname, Class<?>[] types, Object... args)
    {
        try
        {
            Method method = fillTypesAndGetMethod(clazz, methodname, types, args);
            // A null receiver is what Method.invoke expects for a static method.
            return method.invoke(null, args);
        }
        catch (IllegalAccessException ex)
        {
            throw new IllegalAccessError(ex.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (InvocationTargetException ex)
        {
            throw new InvocationTargetError(ex.getCause());
        }
    }

    /**
     * Unchecked wrapper that carries the exception thrown inside an invoked method as its cause.
     */
    public static class InvocationTargetError extends Error
    {
        private static final long serialVersionUID = -1070936889459514628L;

        public InvocationTargetError(Throwable throwable)
        {
            super(throwable);
        }
    }
}
