/*
 * Wraps an object so its fields can be read and written by name, reaching non-public and inherited
 * fields through reflection. findField resolves a name, optionally narrowed by field type, and
 * makeAccessible opens the field when needed. set2, get2 and field use it on the wrapped object
 * and turn any failure into a ReflectException. equals, hashCode and toString delegate to the
 * wrapped object.
 */
package com.evrovan.toptennews.common.utils.reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public class Reflect {

    private final Object target;
    private final boolean isClass;

    private Reflect(Object o) {
        this.target = o;
        this.isClass = false;
    }

    public static Reflect on(Object o) {
        return new Reflect(o);
    }

    /**
     * A public member of a public class is returned untouched; anything else is made accessible
     * once, and null is passed through as null.
     */
    public static <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        } else if (accessible instanceof Member
                && Modifier.isPublic(((Member) accessible).getModifiers())
                && Modifier.isPublic(((Member) accessible).getDeclaringClass().getModifiers())) {
            return accessible;
        } else if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    public Object getValue() {
        return this.target;
    }

    public Reflect set2(String field, Object value) throws ReflectException {
        try {
            // A Reflect passed as the value is unwrapped first, so a wrapped result from field can
            // be written back directly.
            findField(field).set(this.target, unwrap(value));
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Object get2(String field, Class<?>... genericType) throws ReflectException {
        // Returns the raw field value, whereas field returns it wrapped for chaining.
        return field(field, genericType).getValue();
    }

    private static Object unwrap(Object object) {
        return object instanceof Reflect ? ((Reflect) object).getValue() : object;
    }

    private Field findField(String name, Class<?>... genericType) throws ReflectException {
        Class cls = type();

        if (genericType == null || genericType.length <= 0) {
            try {
                // getField finds only public fields, including inherited ones. A non-public name
                // falls through to the declared-field walk below, which climbs superclasses until
                // one of them declares it.
                return cls.getField(name);
            } catch (NoSuchFieldException e) {
                // Not public: walk up the hierarchy for a declared field
                while (true) {
                    try {
                        return makeAccessible(cls.getDeclaredField(name));
                    } catch (NoSuchFieldException ex) {
                        cls = cls.getSuperclass();
                        if (cls == null) {
                            throw new ReflectException(ex);
                        }
                    }
                }
            }
        } else {
            // When a type is given, a field matches only if both its name and the fully qualified
            // name of its type equal the request. Only genericType[0] is used, and errors reading
            // a class's fields are skipped so the walk goes on to its superclass.
            Class ocls = cls;
            while (ocls != null) {
                try {
                    Field[] fields = ocls.getDeclaredFields();
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        Class cls2 = field.getType();
                        if (cls2 == null) {
                            continue;
                        }
                        if (cls2.getName().equals(genericType[0].getName())
                                && field.getName().equals(name)) {
                            return makeAccessible(field);
                        }
                    }
                } catch (Exception ex) {
                }

                ocls = ocls.getSuperclass();
            }
            throw new ReflectException("NoSuchFieldException");
        }
    }

    public Reflect field(String name, Class<?>... genericType) throws ReflectException {
        try {
            Field field = findField(name, genericType);
            // For a static field, get ignores the target passed in; the value, even null, comes
            // back wrapped in a new Reflect.
            return on(field.get(this.target));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Class<?> type() {
        // The only constructor sets isClass to false, so this yields the wrapped object's runtime
        // class. A null target throws NullPointerException here.
        if (isClass) {
            return (Class<?>) this.target;
        } else {
            return this.target.getClass();
        }
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Reflect && this.target.equals(((Reflect) object).getValue());
    }

    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    @Override
    public String toString() {
        return this.target.toString();
    }

}
